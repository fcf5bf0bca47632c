/*
 * Describes one operations block: its ID, name and type plus a list of OperationItemBean entries,
 * each a display card with title, cover, corner badge, author and links. Both levels are
 * Serializable, and toString() prints the block's fields for logging, recursing into the item
 * list.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

public class OperationBean implements Serializable{

    // 扩展点ID
    public String articleId;
    // 运营模块名
    public String blockName;
    //业务类型 article 文章
    public String blockType;

    /**
     * Null fields print as the text null; operationItems prints through List.toString, which calls
     * each item's toString in turn.
     */
    @Override
    public String toString() {
        return "OperationBean{" +
                "articleId='" + articleId + '\'' +
                ", blockName='" + blockName + '\'' +
                ", blockType='" + blockType + '\'' +
                ", operationItems=" + operationItems +
                '}';
    }

    public List<OperationItemBean> operationItems;

    /**
     * Not static, so each item holds a reference to its enclosing OperationBean, which Java
     * serialization writes out along with the item.
     */
    public class OperationItemBean implements Serializable{

        // 详情链接
        public String contentLink;
        // 角标
        public String cornerIcon;
        // 角标文字
        public String cornerLiteral;
        // 封面
        public String cover;
        // 副标题
        public String subTitle;
        // 标题
        public String title;
        // 作者头像
        public String userAvatar;
        // 作者姓名
        public String userName;
        // 音视频图片点击地址
        public String viewLink;

        public boolean isLiveType; // 是否为直播大图卡片的样式

        /**
         * Covers the nine String fields; isLiveType is not part of the text.
         */
        @Override
        public String toString() {
            return "OperationItemBean{" +
                    "contentLink='" + contentLink + '\'' +
                    ", cornerIcon='" + cornerIcon + '\'' +
                    ", cornerLiteral='" + cornerLiteral + '\'' +
                    ", cover='" + cover + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", title='" + title + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    ", userName='" + userName + '\'' +
                    ", viewLink='" + viewLink + '\'' +
                    '}';
        }
    }
}
