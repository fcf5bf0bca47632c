/*
 * Holds process-wide static defaults for the word-selection menu: feature switches, the current
 * language, and the string and layout resource ids the menu uses. SuperMenuManager reads these
 * values and overwrites them through its setters.
 */
package com.quavivik.supermenu;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;

public class DefaultOption {
    public static boolean enable = true; //全局开启
    public static boolean showActionMenu = true; //是否显示取词的功能
    public static boolean showLangBox = false;//语言按钮
    public static boolean showGotoDict = true; //是否显示前往词典的按钮
    /**
     * The literal "unknow" marks an unset language; SuperMenuManager replaces it with
     * SplitController.DEF_LANG when a lookup needs one.
     */
    public static String privateLanguage = "unknow";  //当前语言
    public static boolean longClickEnable = true;  //长按事件是否启用
    public static boolean showDetailEntry = true; //详情按钮是否显示
    public static int DEFAULT_CLOLOR = -4728328;

    public static String str_translation_source = null;


    @StringRes
    public static int str_open_dict = R.string.sword_open_dict;
    @LayoutRes
    public static int layout_pager_item = R.layout.sword_pager_item;
    @LayoutRes
    public static int read_layout_pager_item = R.layout.sword_read_word_pager_item;
    @LayoutRes
    public static int layout_pager_item_word = R.layout.sword_item_popup_content_word;
    @LayoutRes
    public static int read_word_layout_pager_item_word = R.layout.sword_read_word_item_popup_content_word;

    @IdRes
    public static int actionMenuId;
}
