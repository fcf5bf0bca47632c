/*
 * Serializable container for the top marketing area: the category icons with their background, and
 * the banner model.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;

/**
 * 学习中心营销位顶部显示模型
 *
 */
public class ClassSelectCenterTopMarketingModel implements Serializable {

    public ClassSelectCenterCategoriesAndBgIconModel categoriesAndBgIconModel; // 包含课程分类的模型
    public ClassSelectDspModel dspsModel; // 顶部的横幅模型
}
