/*
 * Reads the order bean and its state from the intent extras and closes at once if either is
 * missing. The fixed fields are filled once. showState then builds the title and the bottom bar
 * for the state, and it is called again with HASCANCELED when a cancel succeeds. Only the
 * to-be-paid state gets the pay and cancel bar. Pay opens the web pay page and closes this screen.
 * Cancel runs CancelOrderLoader, whose Boolean answer drives onLoadFinished.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.CouponOrderEntity.CouponOrderDetailBean;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.loader.CancelOrderLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonOrderDetailBottomViewGenerator;

import common.ApiConfig;
import common.NetworkUtils;
import common.PayWebLauncher;

/**
 * Detail page for one coupon order, opened from the coupon order tab with the order bean and its
 * OrderType. A pending order can be paid on the web pay page or cancelled (loader id 0).
 */
public class CouponOrderDetailActivity extends BaseActivity implements LoaderCallbacks<Boolean> {

    /**
     * Set in onCreate before any view work; the loader and the pay button both read order_orderid
     * from it.
     */
    private CouponOrderDetailBean bean;
    private TextView titleView;
    private RelativeLayout bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra keys are the classes' simple names, so the sender must put the extras under
        // these same keys.
        bean = (CouponOrderDetailBean) getIntent().getSerializableExtra(CouponOrderDetailBean.class.getSimpleName());
        OrderType type = (OrderType) getIntent().getSerializableExtra(OrderType.class.getSimpleName());
        if (bean == null || type == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_orderdetail_coupon);
        titleView = (TextView) findViewById(R.id.tv_coupon_orderdetail_title);
        bottom = (RelativeLayout) findViewById(R.id.rl_coupon_orderdetail_bottom);
        findViewById(R.id.iv_coupon_orderdetail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_coupon_orderdetail_name)).setText(bean.coupon_name);
        ((TextView) findViewById(R.id.tv_coupon_orderdetail_dealfee)).setText(bean.order_dealfee);
        ((TextView) findViewById(R.id.tv_coupon_orderdetail_orderid)).setText(bean.order_orderid);
        ((TextView) findViewById(R.id.tv_coupon_orderdetail_time)).setText(bean.order_orderdate);
        showState(type);
    }

    /**
     * The bar is cleared and hidden first, so a repeat call, as after cancelling, removes the pay
     * and cancel buttons instead of stacking a second bar.
     */
    private void showState(OrderType type) {
        bottom.removeAllViews();
        bottom.setVisibility(View.GONE);
        // Any other state leaves the title unchanged and the bar empty and hidden.
        switch (type) {
            case HASCANCELED:
                titleView.setText("已取消订单");
                break;
            case HASPAID:
                titleView.setText("已支付订单");
                break;
            case TOBEPAID:
                titleView.setText("待支付订单");
                CommonOrderDetailBottomViewGenerator generator = new CommonOrderDetailBottomViewGenerator(this, bottom);
                bottom.addView(generator.generateView());
                bottom.setVisibility(View.VISIBLE);
                generator.setOrderDealPrice(bean.order_dealfee);
                generator.setmOrderDetailOnClickListener(new CommonOrderDetailBottomViewGenerator.OnOrderDetailClickListener() {
                    @Override
                    public void onPayClick() {
                        // Both buttons check the network first and only show a toast when it is
                        // down, so nothing is started offline.
                        if (!NetworkUtils.isNetworkAvailable(CouponOrderDetailActivity.this)) {
                            HJToast.show(getString(R.string.networkIsUnavailable));
                            return;
                        }
                        PayWebLauncher.launch(CouponOrderDetailActivity.this, ApiConfig.PAY_URL_PREFIX + bean.order_orderid);
                        // Closes this screen after starting the pay page, so going back from the
                        // pay page skips it.
                        finish();
                    }

                    @Override
                    public void onCancelClick() {
                        if (!NetworkUtils.isNetworkAvailable(CouponOrderDetailActivity.this)) {
                            HJToast.show(getString(R.string.networkIsUnavailable));
                            return;
                        }
                        // restartLoader with id 0 and no arguments discards any earlier cancel
                        // attempt, so each tap sends a new request.
                        getSupportLoaderManager().restartLoader(0, null, CouponOrderDetailActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // Only one loader id is used here, so id and args are not read.
        return new CancelOrderLoader(this, bean.order_orderid);
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        // On success the screen switches to the cancelled state in place and broadcasts the cancel
        // action for any listening receiver; on failure the state stays as it was.
        if (data) {
            HJToast.show("订单已取消");
            showState(OrderType.HASCANCELED);
            sendBroadcast(new android.content.Intent("com.hjclass.broadcast.cancel_order_success"));
        } else {
            HJToast.show("取消订单失败，请稍后再试");
        }
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {
    }
}
