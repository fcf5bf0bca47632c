/*
 * Holds a list of note entries, plus an empty-state text and a flag telling whether more notes can
 * be expanded.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class NoteResultBean implements Serializable {

    /**
     * 精彩笔记空文案
     */
    public String noteEmptyLiteral;

    /**
     * 是否可以展开剩余笔记
     */
    public boolean isShowMore;

    /**
     * 笔记列表
     */
    public List<NoteBean> notes;

    /**
     * One note: the author's avatar and name, the content, a picture, an id and a like count. The
     * count is a String, so sorting or arithmetic on it needs parsing first.
     */
    public static class NoteBean implements Serializable {

        /**
         * 用户头像链接
         */
        public String userAvatar;

        /**
         * 用户名
         */
        public String userName;

        /**
         * 笔记内容
         */
        public String noteContent;

        /**
         * 笔记小图
         */
        public String noteSmallPicture;

        /**
         * 笔记id
         */
        public String noteId;

        /**
         * 点赞数量
         */
        public String digNum;
    }
}
