/*
 * Drop-down panel for choosing a category from a two-level tree: a title check box stands for the
 * root's first child, a left list holds the other children, and a right list shows the children of
 * a tapped left row. setData builds the lists, setCategoryIds restores a choice from codes, and
 * clicks on the check box or either list report through the OnCategorySelectedListener and close
 * the panel. Shared index fields carry the choice between these paths, and show and close slide
 * the inner panel in and out while toggling this view's visibility.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassCategoryModel;

import java.util.ArrayList;

import common.CategoryListAdapter;
import common.ListDividerDecoration;
import o.OnCategorySelectedListener;
import common.OnItemClickListener;

public class SecondLevelDropDownMenu extends LinearLayout {
    public SecondLevelDropDownMenu(Context context) {
        super(context);
        initView(context);
    }

    public SecondLevelDropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SecondLevelDropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The title and leaf-row clicks only report and close when this is set; a right-list click
     * closes either way.
     */
    private OnCategorySelectedListener listener;
    public void setOnSelectedListener(OnCategorySelectedListener listener){
        this.listener = listener;
    }

    /**
     * Inner panel moved by the slide animations; the animation listeners toggle the whole widget's
     * visibility.
     */
    private View container;
    private RecyclerView leftList, rightList;
    private CategoryListAdapter leftAdapter;
    private LayoutInflater inflater;
    private CheckBox titleCheckBox;
    /**
     * Value of selectedLeftIndex meaning the title check box, not a left row, is the chosen
     * category.
     */
    private final int noSelection = -2;
    /**
     * selectedLeftIndex is the committed left row (-1 none, -2 title), tempLeftIndex is the row
     * whose children are shown but not yet confirmed, and selectedRightIndex is the chosen child
     * row (-1 none); any value other than -1 keeps the right list visible in show.
     */
    private int selectedLeftIndex = -1, tempLeftIndex = -1, selectedRightIndex = -1;
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the local is the widget itself; it shadows the field, which is set below to the inner
        // panel.
        View container = inflater.inflate(R.layout.select_widget, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager childLayoutManager = new LinearLayoutManager(context);
        childLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        titleCheckBox = (CheckBox) findViewById(R.id.cb_title);
        this.container = container.findViewById(R.id.rl_container);
        leftList = (RecyclerView) container.findViewById(R.id.lv_left);
        rightList = (RecyclerView) container.findViewById(R.id.lv_right);

        leftList.setLayoutManager(layoutManager);
        rightList.setLayoutManager(childLayoutManager);

        ListDividerDecoration dividerDecoration = new ListDividerDecoration(1);
        dividerDecoration .setDividerHeight(getResources().getDimensionPixelSize(R.dimen.padding_0_5_normal));
        dividerDecoration.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.padding_16_normal));
        dividerDecoration.setColor(0xFFDFDFDF);
        rightList.addItemDecoration(dividerDecoration);

        initAnimations();
        // Clicks handled by this layout itself, rather than by a child view, count as a tap
        // outside the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOutsideClick();
            }
        });
    }

    private ClassCategoryModel rootModel;
    /**
     * The root's children minus the first, so left-list position i is index i+1 of the root's
     * sub_list.
     */
    private ArrayList<ClassCategoryModel> leftCategories;

    /**
     * The first sub category becomes the title check box; the remaining ones fill the left list.
     */
    public void setData(ClassCategoryModel model) {
        // Empty or missing data leaves the previous lists and state untouched.
        if (model == null || model.sub_list == null || model.sub_list.size() == 0) {
            return;
        }
        rootModel = model;
        // Copies the tail of the child list; with a single child it is empty and only the title
        // shows.
        leftCategories = new ArrayList<ClassCategoryModel>(model.sub_list.subList(1, model.sub_list.size()));
        final ClassCategoryModel firstCategory = model.sub_list.get(0);
        if (firstCategory != null) {
            titleCheckBox.setText(firstCategory.name);
            titleCheckBox.setTag(firstCategory);

            updateCheckBox();
            // Everything after checking the box happens only when a listener is set;
            // commitSelection gets the previous indices before they are overwritten with -2 (title
            // chosen) and -1 (no child).
            titleCheckBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    titleCheckBox.setChecked(true);
                    if (listener != null) {
                        listener.onCategorySelected(firstCategory);
                        if (leftAdapter != null) { // notify ui changes
                            leftAdapter.commitSelection(selectedLeftIndex, selectedRightIndex);
                            if (rightList != null && rightList.getAdapter() != null) {
                                rightList.getAdapter().notifyItemChanged(selectedRightIndex);
                            }
                        }
                        selectedLeftIndex = -2;
                        selectedRightIndex = -1;
                        close();
                    }
                }
            });

        }
        final ArrayList<ClassCategoryModel> sub_list = leftCategories;
        leftAdapter = new CategoryListAdapter(getContext(), sub_list, 1313);
        leftList.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(leftClickListener);
        // Reapplies an earlier left selection to the new list when the saved index is still in
        // range, reopening that row's children in the right list.
        if (selectedLeftIndex >= 0 && sub_list != null && sub_list.size() - 1 >= selectedLeftIndex && sub_list.get(selectedLeftIndex) != null) {
            leftList.scrollToPosition(selectedLeftIndex - 1);
            final ClassCategoryModel selectedCategory = sub_list.get(selectedLeftIndex);

            showSubCategories(selectedCategory);
            if (selectedRightIndex > -1 && selectedCategory.sub_list != null && selectedCategory.sub_list.size() - 1 >= selectedRightIndex) {
                rightList.scrollToPosition(selectedRightIndex - 1);
            }
        }
        leftList.setVisibility(VISIBLE);
    }

    /**
     * Returns the matching category and records it as the left selection, or null when the code is
     * empty, setData has not run or nothing matches. The title is compared case-sensitively and
     * notifies the listener here; left rows are compared ignoring case and do not notify.
     */
    private ClassCategoryModel selectCategoryByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        if (rootModel == null || leftCategories == null) {
            return null;
        }
        Object tagObject = titleCheckBox.getTag();
        if (tagObject instanceof ClassCategoryModel) {
            ClassCategoryModel titleCheckBoxModel = (ClassCategoryModel) tagObject;
            if (code.equals(titleCheckBoxModel.code)) {
                selectedLeftIndex = noSelection;
                updateCheckBox();
                if (listener != null) {
                    listener.onCategorySelected(titleCheckBoxModel);
                }
                return titleCheckBoxModel;
            }
        }

        for (int i = 0; i < leftCategories.size(); i++) {
            final ClassCategoryModel ccModel = leftCategories.get(i);
            if (code.equalsIgnoreCase(ccModel.code)) {
                ccModel.isSelected = true;
                selectedLeftIndex = i;
                if (leftAdapter != null) {
                    leftAdapter.notifyDataSetChanged();
                }
                return ccModel;
            }
        }
        return null;
    }

    /**
     * Restores a selection from a parent code and an optional child code. A parent without a child
     * list stops here, after selectCategoryByCode has already changed the left state.
     */
    public void setCategoryIds(String code, String subCode) {
        ClassCategoryModel category = selectCategoryByCode(code);
        if (category == null || category.sub_list == null ) {
            return;
        }
        if (TextUtils.isEmpty(subCode)) {
            // Stores -3 (noSelection - 1): not -1, so show keeps the right list visible, and below
            // 0, so setData skips the right-list scroll.
            selectedRightIndex = noSelection - 1;
            showSubCategories(category);
            if (listener != null) {
                listener.onCategorySelected(category);
            }
            return;
        }
        // Children are matched ignoring case, and without a match nothing further changes. The
        // listener gets the code as passed in, not the matched parent's own code.
        for (int i = 0; i < category.sub_list.size(); i++) {
            ClassCategoryModel subCategory = category.sub_list.get(i);
            if (subCategory != null && subCode.equalsIgnoreCase(subCategory.code)) {
                if (leftAdapter != null) {
                    leftAdapter.clearSelection();
                }
                subCategory.isSelected = true;
                selectedRightIndex = i;
                if (listener != null) {
                    listener.onSubCategorySelected(code, subCategory);
                }
                // A right adapter is built only if none is attached; otherwise the attached one is
                // refreshed as it is.
                if (rightList.getAdapter() == null) {
                    showSubCategories(category);
                } else {
                    rightList.getAdapter().notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Puts a new adapter over the given children on the right list; a category without children
     * leaves the right list as it was.
     */
    private void showSubCategories(final ClassCategoryModel category) {
        if (category.sub_list == null || category.sub_list.size() < 1) {
            return;
        }
        CategoryListAdapter adapter = new CategoryListAdapter(getContext(), category.sub_list, 1414);
        adapter.setOnItemClickListener(rightClickListener);
        rightList.setAdapter(adapter);
        rightList.setVisibility(VISIBLE);
    }

    /**
     * The title box is checked only while selectedLeftIndex is -2, and then the left adapter's
     * selectAll is also called.
     */
    private void updateCheckBox() {
        if (selectedLeftIndex == noSelection) {
            titleCheckBox.setChecked(true);
            if (leftAdapter != null) {
                leftAdapter.selectAll();
            }
        } else {
            titleCheckBox.setChecked(false);
        }
    }

    public void show() {
        if (selectedRightIndex != -1) {
            rightList.setVisibility(VISIBLE);
        } else {
            rightList.setVisibility(GONE);
        }
        updateCheckBox();
        setVisibility(VISIBLE);
        container.startAnimation(slideInAnimation);
    }

    /**
     * applySelection runs first so the left list shows the committed index while the panel slides
     * out; the view becomes GONE when the animation ends.
     */
    public void close() {
        applySelection();
        container.startAnimation(slideOutAnimation);
    }

    /**
     * Only reports; the panel stays open.
     */
    public void onOutsideClick() {
        if (listener != null) {
            listener.onNoSelection();
        }
    }

    /**
     * A leaf row is chosen at once; a row with children only becomes tempLeftIndex and opens its
     * children, leaving selectedLeftIndex unchanged until a child is picked.
     */
    OnItemClickListener leftClickListener = new OnItemClickListener() {
        @Override
        public <T> void onItemClick(View view, int pos, T data) {
            if (!(data instanceof ClassCategoryModel)) return;
            ClassCategoryModel model = (ClassCategoryModel) data;
            if (model.sub_list == null || model.sub_list.size() == 0) { // no sub categories
                selectedLeftIndex = pos;
                if (listener != null) {
                    listener.onCategorySelected(model);
                    close();
                }
                return;
            }
            tempLeftIndex = pos;
            showSubCategories(model);
        }
    };

    /**
     * Commits the pending left row, reports the parent code with the chosen child, then closes;
     * the right list is hidden at once rather than when the slide-out ends.
     */
    OnItemClickListener rightClickListener = new OnItemClickListener() {
        @Override
        public <T> void onItemClick(View view, int pos, T data) {
            if (!(data instanceof ClassCategoryModel)) return;
            ClassCategoryModel model = (ClassCategoryModel) data;
            if (leftAdapter != null) {
                leftAdapter.clearSelection();
                model.isSelected = true;
            }
            selectedRightIndex = pos;
            // tempLeftIndex is -1 only until some parent row has been tapped, and then the earlier
            // committed index is kept.
            if (tempLeftIndex != -1) {
                selectedLeftIndex = tempLeftIndex;
            }

            if (listener != null) {
                // A negative selectedLeftIndex means the title category is the parent here.
                String parentCode = selectedLeftIndex >= 0 ? leftCategories.get(selectedLeftIndex).code
                        : ((ClassCategoryModel) titleCheckBox.getTag()).code;
                listener.onSubCategorySelected(parentCode, model);
            }
            close();
            rightList.setVisibility(GONE);
        }
    };

    /**
     * Acts only when the committed left index differs from tempLeftIndex. Example: after tapping
     * leaf row 3 while tempLeftIndex is 1, the adapter selection is reset and row 3 is marked and
     * refreshed; after a title click (-2) only the reset happens.
     */
    private void applySelection() {
        if (selectedLeftIndex != tempLeftIndex) {
            if (leftCategories == null || leftCategories.size() - 1 < selectedLeftIndex) {
                return;
            }

            if (leftAdapter == null) {
                return;
            }
            leftAdapter.resetSelection();
            if (selectedLeftIndex >= 0) {
                ClassCategoryModel selected_item = leftCategories.get(selectedLeftIndex);
                if (selected_item == null) {
                    return;
                }
                selected_item.isSelected = true;
                leftAdapter.notifyItemChanged(selectedLeftIndex);
                showSubCategories(selected_item);
            }
        }
    }

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    private void initAnimations() {
        // Moves from one panel height above its place down to rest over 200 ms; the widget is made
        // visible at the start so the panel is seen entering.
        slideInAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        );
        slideInAnimation.setDuration(200);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Reverse movement; the widget is hidden only after the panel has left.
        slideOutAnimation =  new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f
        );
        slideOutAnimation.setDuration(200);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
