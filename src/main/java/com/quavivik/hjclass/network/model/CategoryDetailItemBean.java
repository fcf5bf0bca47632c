/*
 * A node in a category tree. Each node holds its id, name, icon, parent id and display flags, and
 * nests its children in childNodeList, which may be null or empty for a leaf.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class CategoryDetailItemBean implements Serializable {

    public int bussinessId;

    /**
     * 当前分类ID
     */
    public int categoryId;

    /**
     * 当前分类名称
     */
    public String categoryName;

    /**
     * 当前分类icon
     */
    public String icon;

    /**
     * 父分类ID
     */
    public int parentId;

    /**
     * 是否是未选中通栏
     */
    public boolean isHide;

    /**
     * 是否高亮
     */
    public boolean isHighLight;

    /**
     * 是否是激活态
     */
    public boolean isActive;

    /**
     * 子集分类
     */
    public List<CategoryDetailItemBean> childNodeList;
}
