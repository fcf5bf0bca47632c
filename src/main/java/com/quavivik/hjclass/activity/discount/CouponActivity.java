/*
 * Hosts a DiscountIndex fragment in the activity_xb_pay layout's container and hands it the
 * launching intent's extras as its arguments.
 */
package com.quavivik.hjclass.activity.discount;

import android.os.Bundle;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

/**
 * 优惠券页面，承载 DiscountIndex
 */
public class CouponActivity extends BaseSherlockFragmentActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xb_pay);
        // Only on first creation, because after a restore the fragment manager re-adds the saved
        // fragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            initView();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        DiscountIndex discountIndex = new DiscountIndex();
        discountIndex.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.ll_xb_pay_container, discountIndex).commit();
    }
    
}
