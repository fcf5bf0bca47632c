/*
 * Named integer codes for animation kinds, 1 through 18, kept as plain int constants instead of an
 * enum, so any int can stand where a code is expected.
 */
package com.quavivik.ocs.animation.model;

/**
 * Every code is distinct and they run without gaps from 1 to 18, so a new kind would take 19.
 */
public class AnimationType {
	/**
	 * 淡入
	 */
	public static final int FADE_IN = 1;
	/**
	 * 淡出
	 */
	public static final int FADE_OUT = 2;
	/**
	 * 缩小
	 */
	public static final int ZOOM_OUT = 3;
	/**
	 * 放大
	 */
	public static final int ZOOM_IN = 4;
	/**
	 * 旋转
	 */
	public static final int ROTATION = 5;
	/**
	 * 闪烁
	 */
	public static final int FLICKER = 6;
	/**
	 * 涂抹
	 */
	public static final int WIPE = 7;
	/**
	 * 移动
	 */
	public static final int TRANSLATION = 8;
	/**
	 * 打字机
	 */
	public static final int TYPING = 9;
	/**
	 * 下划线
	 */
	public static final int UNDERLINE = 10;
	/**
	 * 高亮
	 */
	public static final int HIGHLIGHT = 11;
	/**
	 * 文字颜色
	 */
	public static final int TEXT_COLOR = 12;
	/**
	 * 文字透明度
	 */
	public static final int TEXT_ALPHA = 13;
	/**
	 * 移动
	 */
	public static final int MOVE = 14;
	/**
	 * 粗体
	 */
	public static final int TEXT_BOLD = 15;
	/**
	 * 斜体
	 */
	public static final int TEXT_ITALIC = 16;
	/**
	 * 删除线
	 */
	public static final int TEXT_STRIKE_THROUGH = 17;
	/**
	 * 填空
	 */
	public static final int TEXT_BLANK_FILL = 18;

}
