/*
 * Serializable holder that pairs the list of category icon models with one background image URL
 * drawn behind them. Both fields are public and can also be reached through plain getters and
 * setters.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类图标和背景图像的模型
 *
 */
public class ClassSelectCenterCategoriesAndBgIconModel implements Serializable {
    public List<ClassSeleCtcategoryIconModel> categories; // 包含的课程分类的图标和模型
    public String categoryBgImageUrl; // categories的背景图像

    public String getCategoryBgImageUrl() {
        return categoryBgImageUrl;
    }

    public void setCategoryBgImageUrl(String categoryBgImageUrl) {
        this.categoryBgImageUrl = categoryBgImageUrl;
    }

    public List<ClassSeleCtcategoryIconModel> getCategories() {
        return categories;
    }

    /**
     * Stores the reference as given, and null is accepted.
     */
    public void setCategories(List<ClassSeleCtcategoryIconModel> categories) {
        this.categories = categories;
    }
}
