/*
 * A full-width popup that shows the user's interest tags in a four-column grid, with an edit link
 * and a collapse control. The constructor inflates the layout, binds views through the ButterKnife
 * binder and builds a TagAdapter from the initial list. setTags and setOnTagClickListener then act
 * on that same adapter. Collapsing hides the content area, dismisses the popup and logs an
 * analytics event. Editing opens the interest-label screen only when the context is an Activity
 * that is not finishing.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.user.UserInterestLabelCategoryActivity;
import com.quavivik.hjclass.model.ClassSelectCenterUserLabelEntity;

import java.util.List;

import butterknife.OnClick;
import o.TagAdapter;

/**
 * @description 兴趣标签选择popup
 */
public class ClassSelectCenterTagChoosePopupWindow extends PopupWindow
{
    /**
     * Created in initView during construction; setTags reuses this instance instead of replacing
     * it, so the RecyclerView keeps the adapter it was given.
     */
    private TagAdapter adapter;

    //编辑兴趣标签
    @Bind(R.id.tv_tag_pop_edit_class_select_center_tag_pop)
    TextView tv_tag_pop;

    @Bind(R.id.rv_tag_pop_class_select_center)
    RecyclerView rv;

    private final Context context;

    //内容区域
    @Bind(R.id.rl_popup_content_class_select_homepage_select_tag)
    View content;

    /**
     * Read only by initView to build the first adapter; setTags hands later lists to the adapter
     * without storing them here.
     */
    private List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> tags;

    /**
     * 收起操作
     */
    @OnClick({ R.id.iv_arrow_class_select_center_tag_pop, R.id.v_shadow_tag_pop_class_select_center })
    public void onArrowClick()
    {
        // Clicks while the popup is already hidden do nothing, so the fold event is logged once
        // per actual collapse.
        if (isShowing())
        {
            // The content area is left GONE after dismissing, so a caller that shows the popup
            // again must call showContent for the tags to appear.
            hideContent();
            dismiss();
            //收起时打点
            BIUtils.onEvent(MainApplication.getContext(), "lesson_label_fold ",
                    new String[] { "status" }, new String[] { "收起" });
        }
    }

    @OnClick(R.id.tv_tag_pop_edit_class_select_center_tag_pop)
    public void onEditTagClick()
    {
        // The start call needs an Activity, and a finishing Activity is skipped; the edit event is
        // logged only when the screen is actually launched.
        if (context instanceof Activity)
        {
            if (!((Activity) context).isFinishing())
            {
                UserInterestLabelCategoryActivity.start((Activity) context, false);

                BIUtils.onEvent(MainApplication.getContext(), "lesson_label_alter",
                        new String[] { "status" }, new String[] { "打开" });
            }
        }
    }

    public void setOnTagClickListener(TagAdapter.TagClickListener l)
    {
        // With no adapter the listener is silently dropped.
        if (adapter != null)
        {
            adapter.setOnTagClickListener(l);
        }
    }

    public ClassSelectCenterTagChoosePopupWindow(Context context,
            List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> tags)
    {
        super(context);
        this.tags = tags;
        this.context = context;
        // tags must be assigned before this call, because initView builds the adapter from
        // this.tags.
        initView(context);
    }

    public void setTags(List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> tags)
    {
        if (adapter == null)
        {
            adapter = new TagAdapter(tags);
        }
        adapter.setTags(tags);
    }

    /**
     * 初始化界面
     */
    private void initView(Context context)
    {
        View contentView;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the popup's own width and height below decide its size: full
        // width, height of the content.
        contentView = inflater.inflate(R.layout.pop_class_select_center_homepage_select_tag, null);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);

        // Binding must happen before rv is used on the next lines; until then the annotated fields
        // are null.
        ButterKnife.bind(this, contentView);

        // Four tags per row; for example 10 tags fill three rows of 4, 4 and 2.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        rv.setLayoutManager(manager);

        adapter = new TagAdapter(this.tags);
        rv.setAdapter(adapter);
    }

    /**
     * 隐藏内容区域
     */
    public void hideContent()
    {
        // Guarded so calls made when the bound view is missing do nothing.
        if (content != null)
        {
            content.setVisibility(View.GONE);
        }
    }

    /**
     * 显示内容区域
     */
    public void showContent()
    {
        if (content != null)
        {
            content.setVisibility(View.VISIBLE);
        }
    }

    public TagAdapter getAdapter()
    {
        return adapter;
    }
}
