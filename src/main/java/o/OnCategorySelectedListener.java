package o;

import com.quavivik.hjclass.model.ClassCategoryModel;

/** What the category drop-down reports: a category, a sub-category of one, or no choice. */
public interface OnCategorySelectedListener {
    void onCategorySelected(ClassCategoryModel item);

    void onSubCategorySelected(String code, ClassCategoryModel item);

    void onNoSelection();
}
