/*
 * Holds one OCS lesson's name, tag, ID and finish state, plus its download status and progress.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class SpokenOCSLesson implements Serializable {
    public String interestTagName;
    public String lessonName;
    public String lessonId;
    public boolean isFinish;
    public String finishStatus;
    public int downloadStatus; // 该课程的下载状态
    public int downloadProgress; // 该课程的下载进度 0 1-100整数
}
