/*
 * Holds one word-book module: a display title, a list of books and a more link; isEmpty() tells a
 * caller whether any book is present.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 背单词 新的相关 使用的最基本的bean
 */
public class ReciteWordsBean implements Serializable{
    public String title; // 模块标题 主要用于显示
    public List<ListBean> list;
    public String moreUrl;

    public static class ListBean implements Serializable{
        // 默认图书为书本背面带黄星的 默认新用户 没有产生模块  用true表示
        public boolean isDefault;
        // 英音L 美音M
        public String language;
        // 来源语言
        public String fromLang;
        public String bookId;
        public String name;
        // 对应的封面图片地址
        public String coverImageUrl;
        public String bookUrl; // 打开单词书模块的跳转url
        /**
         * 学习用户
         */
        public int userCount;


    }

    /**
     * True for both a null list and an empty one, so callers need only this single check before
     * reading books.
     */
    public boolean isEmpty(){

        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }
}
