/*
 * Shows a list of class models three at a time in a non-scrolling vertical RecyclerView, with a
 * change-all row that moves to the next block of three and wraps back to the first. bindData
 * stores the list and shows the first page, or shows the default view when given null. changePage
 * and showFirstPage both read tantanClasses and pageIndex and push a three-item sublist into the
 * adapter. The click listener must be set before showFirstPage runs, because that is the only
 * place it is handed to the adapter. A rotation animation disables the change-all row while it
 * plays.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.ClassCenterTantanClassAdapter;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTantanClassModel;

import java.util.List;

import butterknife.Bind;
import o.Bindable;
import o.ClassSelectListener;
import butterknife.OnClick;

public class TantanGoodClassView extends LinearLayout implements Bindable{

    LayoutInflater inflater;

    @Bind(R.id.rv_tantan_class)
    RecyclerView rv_tantan_class;

    @Bind(R.id.tv_chage_all)
    TextView tv_chage_all;

    @Bind(R.id.ll_content)
    LinearLayout ll_content;

    @Bind(R.id.v_default)
    View v_default;

    @Bind(R.id.iv_change_all)
    ImageView iv_change_all;

    @Bind(R.id.ll_change_all)
    LinearLayout ll_change_all;

    ClassCenterTantanClassAdapter adapter;

    ClassSelectListener listener;

    Context context;

    /**
     * Holds the full list from the last bindData call; pages are subList views backed by it, not
     * copies.
     */
    private List<ClassSelectCenterTantanClassModel> tantanClasses;

    /**
     * Zero-based page number; page n covers indices 3n to 3n+2.
     */
    private int pageIndex = 0;

    public void setListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    Animation changeAnimation;

    public TantanGoodClassView(Context context) {
        this(context,null);
    }

    public TantanGoodClassView(Context context, @Nullable AttributeSet attrs) {
       this(context, attrs, 0);
    }

    public TantanGoodClassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @OnClick({R.id.ll_change_all})
    void onClick(View v){
        switch (v.getId()){
            case R.id.ll_change_all:
                changePage();
                break;
        }
    }

    /**
     * Example with 7 items: page 0 shows items 0–2. The first tap makes pageIndex 1, and 7 >= 6,
     * so items 3–5 show. The second tap makes it 2, and 7 >= 9 fails, so showFirstPage resets to
     * page 0. Item 6 never appears, because only full pages of three are shown. The BI event fires
     * on every tap.
     */
    private void changePage(){
        iv_change_all.startAnimation(changeAnimation);
        BIUtils.onEvent(context, "lesson_tantan_change");
        pageIndex ++;
        if (null != tantanClasses && tantanClasses.size() >= (pageIndex+1)*3){
            adapter.setModels(tantanClasses.subList(pageIndex* 3,(pageIndex+1)*3));
        }else{
            showFirstPage();
        }

    }

    private void initView(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.select_class_center_tantan_view,this);
        adapter = new ClassCenterTantanClassAdapter(getContext());
        ButterKnife.bind(this,this);
        // The layout manager never scrolls, so the list holds only the three items of the current
        // page.
        rv_tantan_class.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_tantan_class.setAdapter(adapter);
        changeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_360_500);
        LinearInterpolator lin = new LinearInterpolator();
        changeAnimation.setInterpolator(lin); //设置插入器
        // With a repeat count of 1 the animation plays twice per tap. The row is disabled from
        // start to end, so taps during the spin are ignored.
        changeAnimation.setRepeatCount(1); //设置重复次数
        changeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_change_all.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_change_all.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void bindData(Object data) {
        // Null shows the default placeholder; non-null data that is not a List changes nothing.
        if (null == data){
            v_default.setVisibility(VISIBLE);
            ll_content.setVisibility(GONE);
        }else{
            if (data instanceof List){
                try{
                    tantanClasses = (List<ClassSelectCenterTantanClassModel>) data;
                    showFirstPage();
                }catch (Exception e){

                }
            }
        }
    }

    private void showFirstPage(){
        // With fewer than three items nothing changes, and the views keep their previous state.
        if (null != tantanClasses && tantanClasses.size() >= 3) {
            v_default.setVisibility(GONE);
            ll_content.setVisibility(VISIBLE);
            pageIndex = 0;
            adapter.setClickListener(listener);
            List<ClassSelectCenterTantanClassModel> tempTantanCards = tantanClasses.subList(0, 3);
            adapter.setModels(tempTantanCards);
        }

    }

}
