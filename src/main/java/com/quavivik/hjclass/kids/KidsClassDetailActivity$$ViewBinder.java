/*
 * Binds KidsClassDetailActivity's views by id. bind looks up each required view in source, casts
 * it to the field's type and assigns it to the target; unbind sets the same eleven fields back to
 * null. Only the reserve button gets a listener: a debouncing one that forwards taps to
 * target.onClick.
 */
package com.quavivik.hjclass.kids;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.widget.CommonLoadingWidget;


public class KidsClassDetailActivity$$ViewBinder<T extends KidsClassDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is not in the layout, and castView throws if the view
        // has another type; both messages quote the field description so the failing field is
        // named.
        target.mTbKidsReserveDetail = (TopBarWidget)finder.castView(finder.findRequiredView(source, R.id.tb_kids_reserve_detail, "field 'mTbKidsReserveDetail'"), R.id.tb_kids_reserve_detail, "field 'mTbKidsReserveDetail'");
        // The field's type is plain View, so no castView check is needed.
        target.mVDevide = (View)finder.findRequiredView(source, R.id.v_devide, "field 'mVDevide'");
        target.mKivFirstStep = (KidsClassDetailStepsView)finder.castView(finder.findRequiredView(source, R.id.kiv_first_step, "field 'mKivFirstStep'"), R.id.kiv_first_step, "field 'mKivFirstStep'");
        target.mKivSecStep = (KidsClassDetailStep2View)finder.castView(finder.findRequiredView(source, R.id.kiv_sec_step, "field 'mKivSecStep'"), R.id.kiv_sec_step, "field 'mKivSecStep'");
        target.mKivThirdStep = (KidsClassDetailStepsView)finder.castView(finder.findRequiredView(source, R.id.kiv_third_step, "field 'mKivThirdStep'"), R.id.kiv_third_step, "field 'mKivThirdStep'");
        // The view is kept in a local because it both fills the field and receives the click
        // listener.
        View view2 = (View)finder.findRequiredView(source, R.id.tv_btn_reserve_reserve_detail, "field 'mTvBtnReserveReserveDetail' and method 'onClick'");
        target.mTvBtnReserveReserveDetail = (TextView)finder.castView(view2, R.id.tv_btn_reserve_reserve_detail, "field 'mTvBtnReserveReserveDetail'");
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a double
        // tap does not open two dialogs.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLoadingView = (CommonLoadingWidget)finder.castView(finder.findRequiredView(source, R.id.loadingView_kids_reserve_detail, "field 'mLoadingView'"), R.id.loadingView_kids_reserve_detail, "field 'mLoadingView'");
        target.tv_class_name = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_class_name, "field 'tv_class_name'"), R.id.tv_class_name, "field 'tv_class_name'");
        target.tv_class_description = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_class_description, "field 'tv_class_description'"), R.id.tv_class_description, "field 'tv_class_description'");
        target.ll_tip_project_need_preview = (LinearLayout)finder.castView(finder.findRequiredView(source, R.id.ll_tip_project_need_preview, "field 'll_tip_project_need_preview'"), R.id.ll_tip_project_need_preview, "field 'll_tip_project_need_preview'");
        // The field is named iv_guide_arrowl but the id is iv_guide_arrow; the lookup uses the id.
        target.iv_guide_arrowl = (ImageView)finder.castView(finder.findRequiredView(source, R.id.iv_guide_arrow, "field 'iv_guide_arrowl'"), R.id.iv_guide_arrow, "field 'iv_guide_arrowl'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field set in bind so that the activity no longer holds these views after
        // unbinding.
        target.mTbKidsReserveDetail = null;
        target.mVDevide = null;
        target.mKivFirstStep = null;
        target.mKivSecStep = null;
        target.mKivThirdStep = null;
        target.mTvBtnReserveReserveDetail = null;
        target.mLoadingView = null;
        target.tv_class_name = null;
        target.tv_class_description = null;
        target.ll_tip_project_need_preview = null;
        target.iv_guide_arrowl = null;
    }
}
