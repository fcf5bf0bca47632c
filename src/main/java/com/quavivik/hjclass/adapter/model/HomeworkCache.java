/*
 * Holds a homework submission draft: its text, sound path, picture paths and a flag.
 */
package com.quavivik.hjclass.adapter.model;

/**
 * 作业提交缓存
 *
 */
public class HomeworkCache {

	/** 文本 */
	public String content;
	/** 语音路径 */
	public String soundPath;
	/** 图片路径 */
	public String picPaths;
	public boolean isLZOnly;
	
}
