/*
 * Opens the confirm step for buying a class. On creation it reads a class id and an optional
 * coupon code from the launching Intent, opens the order-confirm web page in JSWebViewActivity,
 * and finishes. The class also holds a native confirm flow. In that flow, loader 0
 * (OrderConfirmLoader) fetches an OrderInfoModel that bindUi shows. The coupon and phone dialogs
 * change nowCoupon or the phone number, and the coupon changes call refresh to reload. The confirm
 * button restarts loader ACTION_GET_ORDER_ID (GenerateOrderLoader), whose HJOrderModel result
 * leads to the pay web page or to OrderStatusActivity. nowCoupon is shared by the dialogs, both
 * loaders and bindUi.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.discount.DiscountIndex;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.adapter.model.HJOrderModel;
import com.quavivik.hjclass.adapter.model.OrderInfoModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.GenerateOrderLoader;
import com.quavivik.hjclass.loader.OrderConfirmLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import common.ApiUrls;
import o.CacheManager;
import o.ChatWebConfig;
import o.DateParser;
import common.SwipeTouchListener;
import common.ToastUtils;

/**
 * Implements LoaderCallbacks<Object> because one set of callbacks serves two loaders with
 * different result types, which are told apart by loader id.
 */
public class OrderConfirmActivity extends BaseSherlockFragmentActivity implements
        LoaderManager.LoaderCallbacks<Object> {

    /**
     * Intent extra keys read in setupData; start() sets only KEY_CLASS_ID.
     */
    public static final String KEY_COUPON_CODE = "coupon_code";
    public static final String KEY_CLASS_ID = "class_id";
    public static final int ACTION_CHECK_ORDER = 1;
    /**
     * Loader id for order creation. onCreateLoader and onLoadFinished branch on it, and treat
     * every other id as the order-info load.
     */
    public static final int ACTION_GET_ORDER_ID = 2;

    private String classID;
    public ImageButton header_left_back_ib;
    private TextView tx_phone;
    private TextView user_balance;
    private LinearLayout lin_discount;
    private LinearLayout lin_activity;
    private ImageView image;
    private TextView class_name;
    private TextView label_price;
    private TextView price;
    private TextView source;
    private TextView description;
    private TextView confirm;
    private TextView tx_activity;
    private TextView coupon_name;
    private TextView coupon_price;
    private TextView pay_price;
    private LinearLayout lin_phone;
    private DisplayImageOptions imageLoadOptions = null;
    private View lin_empty;
    private EditPhoneDialog mEditPhoneDialog;
    private CouponListDialog mDiscountListDialog;
    private OrderGenerateDailog mOrderGenerateDailog;
    private AddCouponDialog mAddCouponDialog;
    private CheckBox balance;
    /**
     * Currently selected coupon, where null means none. It is set from the Intent, the dialogs and
     * each order-info result, and read when building either loader's arguments.
     */
    private CouponModel.Coupon nowCoupon;
    private View body;
    private LoaderManager loaderManager = null;
    /**
     * Last order-info result, null until the first one arrives. Its null state decides whether
     * refresh shows the empty view or keeps the old content while reloading.
     */
    private OrderInfoModel mOrderInfoModel;
    private OrderConfirmLoader mOrderConfirmLoader;
    private GenerateOrderLoader mGenerateOrderLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_methods);
        setupData();
    }

    private void setupData() {

        // Options for the class icon: cached in memory and on disc, the blank course drawable for
        // an empty or failed URI, and RGB_565 decoding, which uses two bytes per pixel instead of
        // four.
        imageLoadOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.common_course_blank)
                .showImageOnFail(R.drawable.common_course_blank)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        classID = getIntent().getStringExtra(KEY_CLASS_ID);
        String coupon = getIntent().getStringExtra(KEY_COUPON_CODE);

        // The class id is appended straight to the URL constant. For example, id 42 with coupon
        // ABC gives ORDER_CONFIRM_URL + "42&coupon=ABC". The coupon is added only when it has
        // non-blank text, and it is appended untrimmed.
        String url = ApiUrls.ORDER_CONFIRM_URL + classID;
        if (coupon != null && coupon.trim().length() > 0) {
            // The coupon is also kept as nowCoupon, with only its code filled in.
            nowCoupon = new CouponModel.Coupon();
            nowCoupon.code = coupon;
            url += "&coupon=" + coupon;
        }
        ChatWebConfig mChatWebConfig = new ChatWebConfig();
        // Hands the rest of the flow to the web page, then finishes so that back navigation does
        // not return to this activity.
        JSWebViewActivity.start(this, url, mChatWebConfig, true, false, false);
        finish();
    }

    /**
     * Launches with only the class id, so no coupon is preselected, and plays the enter animation
     * on the calling activity.
     */
    public static void start(Activity mActivity, String id) {
        Intent intent = new Intent(mActivity, OrderConfirmActivity.class);
        intent.putExtra(KEY_CLASS_ID, id);
        mActivity.startActivity(intent);

        ActivityAnimator.enterAnimation(mActivity);
    }

    /**
     * Returns the shared selection, which may be null.
     */
    public CouponModel.Coupon getNowCoupon() {
        return nowCoupon;
    }

    /**
     * Binds the views and routes clicks through myOnClickListener and the balance toggle through
     * myOnCheckedChangeListener. It then calls loadingRefresh for the first load.
     */
    private void setupView() {
        lin_empty = findViewById(R.id.lin_empty);
        body = findViewById(R.id.body);
        header_left_back_ib = (ImageButton) findViewById(R.id.header_left_back_ib);
        lin_phone = (LinearLayout) findViewById(R.id.lin_phone);
        lin_activity = (LinearLayout) findViewById(R.id.lin_activity);
        tx_activity = (TextView) findViewById(R.id.tx_activity);
        lin_discount = (LinearLayout) findViewById(R.id.lin_discount);
        tx_phone = (TextView) findViewById(R.id.tx_phone);
        coupon_price = (TextView) findViewById(R.id.coupon_price);
        coupon_name = (TextView) findViewById(R.id.coupon_name);
        balance = (CheckBox) findViewById(R.id.balance);
        image = (ImageView) findViewById(R.id.image);
        class_name = (TextView) findViewById(R.id.class_name);
        source = (TextView) findViewById(R.id.source);
        description = (TextView) findViewById(R.id.description);
        label_price = (TextView) findViewById(R.id.label_price);
        price = (TextView) findViewById(R.id.price);
        user_balance = (TextView) findViewById(R.id.user_balance);
        pay_price = (TextView) findViewById(R.id.pay_price);
        confirm = (TextView) findViewById(R.id.confirm);

        lin_discount.setOnClickListener(myOnClickListener);
        lin_phone.setOnClickListener(myOnClickListener);
        header_left_back_ib.setOnClickListener(myOnClickListener);
        tx_activity.setOnClickListener(myOnClickListener);

        balance.setOnCheckedChangeListener(myOnCheckedChangeListener);
        confirm.setOnClickListener(myOnClickListener);

        loadingRefresh();
    }

    /**
     * Shows the order-creation progress dialog, creating it once and reusing it afterwards.
     * Nothing is shown while finishing, and any exception from showing is swallowed so the confirm
     * click still goes on to start the loader.
     */
    private void showGenerateDailog() {
        try {
            if (isFinishing()) {
                return;
            }
            if (null == mOrderGenerateDailog) {
                mOrderGenerateDailog = new OrderGenerateDailog(this);
            }
            if (!mOrderGenerateDailog.isShowing()) {
                mOrderGenerateDailog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counterpart of showGenerateDailog: it dismisses only a dialog that exists and is showing.
     */
    private void hideGenerateDailog() {
        try {
            if (isFinishing()) {
                return;
            }
            if (null != mOrderGenerateDailog) {
                if (mOrderGenerateDailog.isShowing()) {
                    mOrderGenerateDailog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the coupon and resets its label. coupon_name is null-checked because the views exist
     * only after setupView. Callers follow this with refresh so the price is reloaded without a
     * coupon.
     */
    private void clearCoupn() {
        nowCoupon = null;
        if (coupon_name != null) {
            coupon_name.setText(getString(R.string.order_click_select_coupon));
        }
    }

    /**
     * Reloads order info with loader id 0. With no data yet, the empty view is set to state 0.
     * Otherwise the current content stays and confirm is disabled with a busy label until bindUi
     * enables it again. restartLoader replaces any earlier load, so the new loader reads the
     * current nowCoupon.
     */
    @Override
    protected void refresh() {
        if (mOrderInfoModel == null) {
            changeEmptyView(0);
        } else {
            confirm.setText("正在更新...");
            confirm.setEnabled(false);
        }
        loaderManager.restartLoader(0, null, this);
    }

    /**
     * Creates the coupon list dialog once. Its listener either clears or sets nowCoupon and
     * reloads, or opens the add-coupon dialog. The isAdded check stops a second show while the
     * fragment is attached, for example on a double tap.
     */
    private void showDiscountListDialog() {
        if (mDiscountListDialog == null) {
            mDiscountListDialog = new CouponListDialog();
            mDiscountListDialog.setSelectCouponListener(new CouponListDialog.CouponSelectListener() {
                @Override
                public void onNoCoupon() {
                    clearCoupn();
                    refresh();
                }

                @Override
                public void onCouponSelected(CouponModel.Coupon coupon) {
                    nowCoupon = coupon;
                    refresh();
                }

                @Override
                public void onAddCoupon() {
                    showAddCouponDialog();
                }
            });
        }
        if (!mDiscountListDialog.isAdded()) {
            mDiscountListDialog.show(getSupportFragmentManager(), "CouponListDialog");
        }
    }

    /**
     * A manually added coupon is saved through DiscountIndex, made current, and priced by refresh.
     */
    private void showAddCouponDialog() {
        if (mAddCouponDialog == null) {
            mAddCouponDialog = new AddCouponDialog();
            mAddCouponDialog.setTempCouponListener(new AddCouponDialog.TempCouponListener() {
                @Override
                public void onCouponAdded(CouponModel.Coupon coupon) {
                    DiscountIndex.saveCoupon(coupon);
                    nowCoupon = coupon;
                    refresh();
                }
            });
        }
        if (!mAddCouponDialog.isAdded()) {
            mAddCouponDialog.show(getSupportFragmentManager(), "mAddCouponDialog");
        }
    }

    /**
     * A number entered here is shown in tx_phone and cached, so bindUi prefers it over the
     * server's phone on later loads.
     */
    private void showEditPhoneDialog() {
        if (mEditPhoneDialog == null) {
            mEditPhoneDialog = new EditPhoneDialog();
            mEditPhoneDialog.setResultTelNumber(new EditPhoneDialog.TelNumberListener() {
                @Override
                public void onTelNumberResult(String phoneNumber) {
                    tx_phone.setText(phoneNumber);
                    CacheManager.getInstance().setTelNumber(phoneNumber);
                }
            });
        }

        if (!mEditPhoneDialog.isAdded()) {
            mEditPhoneDialog.show(getSupportFragmentManager(), "mEditPhoneDialog");
        }
    }

    /**
     * Toggling the balance only recomputes the amount due locally; nothing is reloaded.
     */
    CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ActivityStatsTracker.onBalanceToggled(MainApplication.getContext());
            refreshPayMoney();
        }
    };
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.header_left_back_ib:
                    onBackPressed();
                    ActivityAnimator.exitAnimation(OrderConfirmActivity.this);
                    break;
                // Tapping the activity line clears the coupon and reloads.
                case R.id.tx_activity:
                    clearCoupn();
                    refresh();
                    break;
                case R.id.lin_discount:
                    showDiscountListDialog();
                    ActivityStatsTracker.trackDiscountClick(MainApplication.getContext(), classID);
                    break;
                case R.id.lin_phone:
                    showEditPhoneDialog();
                    ActivityStatsTracker.trackPhoneClick(MainApplication.getContext());
                    break;
                case R.id.confirm:
                    // Creating an order needs a valid phone. On failure checkPhone shows a toast
                    // and nothing else happens.
                    if (!checkPhone(tx_phone.getText().toString().trim(), true)) {
                        break;
                    }
                    showGenerateDailog();
                    // Arguments for GenerateOrderLoader: order_type 1, the class id, the coupon
                    // code if any, the trimmed phone, and xbfee set to 1 when the balance is to be
                    // used or 0 otherwise.
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("order_type", 1);
                    mBundle.putString("classid", classID);
                    if (nowCoupon != null) {
                        mBundle.putString("code", nowCoupon.code);
                    }
                    mBundle.putString("cellphone", tx_phone.getText().toString().trim());
                    mBundle.putInt("xbfee", balance.isChecked() ? 1 : 0);
                    loaderManager.restartLoader(ACTION_GET_ORDER_ID, mBundle, OrderConfirmActivity.this);
                    // Stats calls only. They are wrapped so that a tracking error cannot disturb
                    // the order load already started. An empty code is sent when there is no
                    // coupon.
                    try {
                        if (nowCoupon != null && nowCoupon.code != null) {
                            ActivityStatsTracker.trackOrderConfirm(MainApplication.getContext(), classID, nowCoupon.code, tx_phone.getText().toString());
                        } else {
                            ActivityStatsTracker.trackOrderConfirm(MainApplication.getContext(), classID, "", tx_phone.getText().toString());
                        }
                        // The open label is set only when nothing is due (see refreshPayMoney), so
                        // this counts openings that need no payment.
                        if (confirm.getText().toString().equals(getResources().getString(R.string.intro_open))) {
                            ActivityStatsTracker.trackOpenClass(MainApplication.getContext());
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    /**
     * With the balance on, payMoney = xb_fee - total_fee. If that is positive, the balance covers
     * everything: total_fee is shown as used and the amount due becomes 0. Otherwise the whole
     * balance is used and the shortfall |payMoney| is due; for example, balance 30 and total 50
     * give -20, shown as 20.0. With the balance off, the full total is due. Any exception, such as
     * one from a null model, is swallowed and leaves the views unchanged.
     */
    private void refreshPayMoney() {
        try {
            float payMoney = 0;
            if (balance.isChecked()) {
                payMoney = floatSubtract(mOrderInfoModel.content.xb_fee,
                        mOrderInfoModel.content.order_info.total_fee);
                if (payMoney > 0) {
                    user_balance.setText(String.format(
                            getString(R.string.order_user_balance),
                            mOrderInfoModel.content.xb_fee, mOrderInfoModel.content.order_info.total_fee));
                    payMoney = 0;
                } else {
                    user_balance.setText(String.format(
                            getString(R.string.order_user_balance),
                            mOrderInfoModel.content.xb_fee, mOrderInfoModel.content.xb_fee));
                }
                pay_price.setText(Math.abs(payMoney) + "");
            } else {
                payMoney = mOrderInfoModel.content.order_info.total_fee;
                pay_price.setText(payMoney + "");
                user_balance.setText(String.format(
                        getString(R.string.order_user_balance1),
                        mOrderInfoModel.content.xb_fee));
            }
            // Zero due, including a balance exactly equal to the total, switches the button to the
            // open label; otherwise it shows the pay label.
            if (payMoney == 0) {
                confirm.setText(getResources().getString(R.string.intro_open));
            } else {
                confirm.setText(getResources().getString(R.string.order_confirm_pay));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Subtracts through BigDecimal built from each float's decimal string, so 0.3 - 0.1 gives 0.2
     * instead of binary rounding noise. The result is converted back to float.
     */
    private float floatSubtract(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Order creation takes its Bundle from the confirm click. Any other id builds an
        // order-info loader from classID and the coupon code at creation time.
        if (ACTION_GET_ORDER_ID == id) {
            mGenerateOrderLoader = new GenerateOrderLoader(MainApplication.getContext(), args);
            return mGenerateOrderLoader;
        }

        String couponCode = (nowCoupon != null) ? nowCoupon.code : null;
        mOrderConfirmLoader = new OrderConfirmLoader(MainApplication.getContext(),
                classID, couponCode, 0);
        return mOrderConfirmLoader;
    }

    /**
     * Opens the pay web page for the new order id and finishes. A failure, such as missing
     * content, is only logged and the activity stays open.
     */
    private void gotoPayActivity(HJOrderModel entity) {

        try {
            String url = ApiUrls.PAY_URL + entity.content.order_id;
            ChatWebConfig mChatWebConfig = new ChatWebConfig();
            JSWebViewActivity.start(this, url, mChatWebConfig, true, false, false);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens OrderStatusActivity with payStatus 1 and the serialized order info, then closes this
     * screen.
     */
    private void gotoSuccessActivity() {
        Intent intent = new Intent(this, OrderStatusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("payStatus", 1);
        bundle.putSerializable("classInfo", mOrderInfoModel);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Sent on both successful outcomes of order creation.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("com.hjclass.broadcast.create_order_success");
        sendBroadcast(intent);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        try {
            // Results from loader ACTION_GET_ORDER_ID are order creations; everything else is the
            // order-info load.
            boolean generateOrder = loader != null && loader.getId() == ACTION_GET_ORDER_ID;
            if (generateOrder) {
                hideGenerateDailog();
                // Destroying the finished loader keeps LoaderManager from delivering the same
                // result again when callbacks reattach, which would repeat the navigation.
                loaderManager.destroyLoader(ACTION_GET_ORDER_ID);
                if (data == null) {
                    ToastUtils.showToast(getString(R.string.order_unknown_exception));
                    return;
                }
            } else {
                // A failed info load shows empty state 2 only when nothing was loaded before.
                // Otherwise a null result matches neither branch below and the old content stays.
                if (data == null && mOrderInfoModel == null) {
                    changeEmptyView(2);
                    return;
                }
            }

            if (!generateOrder && data instanceof OrderInfoModel) {
                mOrderInfoModel = (OrderInfoModel) data;

                // A non-zero status shows the server message and clears the coupon. The content is
                // still bound below if it is present.
                if (mOrderInfoModel.status != 0) {
                    nowCoupon = null;
                    ToastUtils.showToast(mOrderInfoModel.message);
                }

                if (mOrderInfoModel != null && mOrderInfoModel.content != null
                        && mOrderInfoModel.content.order_info != null) {
                    // The server's coupon_info replaces the local choice, so the coupon shown is
                    // whatever the server applied, which may be null.
                    nowCoupon = mOrderInfoModel.content.order_info.coupon_info;
                    bindUi(mOrderInfoModel);
                    body.setVisibility(View.VISIBLE);
                    lin_empty.setVisibility(View.GONE);
                }
            } else if (generateOrder && data instanceof HJOrderModel) {
                HJOrderModel entity = (HJOrderModel) data;
                // Status 1008 skips payment and goes to the success screen with the broadcast. Any
                // other non-zero status only shows its message.
                if (entity.status == 1008) {
                    gotoSuccessActivity();
                    sendBroadcast();
                    return;
                }
                if (entity.status != 0) {
                    ToastUtils.showToast(entity.message);
                    return;
                }
                sendBroadcast();
                // Subject and body come from the class name of the last order info.
                entity.content.subject = mOrderInfoModel.content.order_info.class_name;
                entity.content.body = mOrderInfoModel.content.order_info.class_name;
                gotoPayActivity(entity);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fills the views from an info result and re-enables confirm. refreshPayMoney then sets the
     * final amount and button label. Any exception stops binding part way and is swallowed.
     */
    private void bindUi(OrderInfoModel model) {
        try {
            confirm.setText(getString(R.string.order_confirm_pay));
            confirm.setEnabled(true);
            String url = model.content.order_info.class_icon_url;
            if (url != null && url.length() > 0) {
                ImageLoader.getInstance().displayImage(url, image, imageLoadOptions);
            }
            class_name.setText(model.content.order_info.class_name);
            source.setText(model.content.order_info.class_teacher);
            // Long-time classes show the lesson count and validity date; other classes show the
            // lesson count with open and end times.
            if (model.content.order_info.class_long_time_class) {
                description.setText(String.format(getString(R.string.order_class_dis),
                        model.content.order_info.class_total_lesson_num,
                        model.content.order_info.class_valid_date));
            } else {
                description.setText(String.format(getString(R.string.order_class_dis1),
                        model.content.order_info.class_total_lesson_num,
                        model.content.order_info.class_open_time,
                        model.content.order_info.class_end_time));
            }

            coupon_price.setText("-" + model.content.order_info.class_coupon_fee);
            user_balance.setText(String.format(getString(R.string.order_users_balance),
                    model.content.xb_fee));

            // The savings line shows when a coupon is set and the balance price is at most the
            // total. The saving is origin minus balance price; for example, 99.9 - 79.9 gives
            // 20.0.
            if (nowCoupon != null && model.content.order_info.class_balance_price <= model.content.order_info.total_fee) {
                lin_activity.setVisibility(View.VISIBLE);
                tx_activity.setText(String.format(getString(R.string.order_activity_economize),
                        floatSubtract(model.content.order_info.class_origin_price,
                                model.content.order_info.class_balance_price)));
            } else {
                lin_activity.setVisibility(View.GONE);
            }
            if (model.content.order_info.coupon_info != null) {
                coupon_name.setText(model.content.order_info.coupon_info.title);
            }
            // With a coupon, isuse_activity_price decides which price and label are shown. Without
            // one, the activity price is shown whenever it differs from the origin price.
            if (nowCoupon != null) {
                if (model.content.order_info.isuse_activity_price) {
                    label_price.setText(getString(R.string.order_activity_price));
                    price.setText(model.content.order_info.class_balance_price + "");
                } else {
                    label_price.setText(getString(R.string.order_price));
                    price.setText(model.content.order_info.class_origin_price + "");
                }
            } else {
                if (model.content.order_info.class_balance_price == model.content.order_info.class_origin_price) {
                    label_price.setText(getString(R.string.order_price));
                    price.setText(model.content.order_info.class_origin_price + "");
                } else {
                    label_price.setText(getString(R.string.order_activity_price));
                    price.setText(model.content.order_info.class_balance_price + "");
                }
            }

            // A cached number wins. The server's phone is used only if it passes checkPhone, which
            // is called silently here.
            String ttTel = CacheManager.getInstance().getTelNumber();
            if (ttTel == null || ttTel.length() == 0) {
                if (checkPhone(model.content.phone, false)) {
                    tx_phone.setText(model.content.phone);
                }
            } else {
                tx_phone.setText(ttTel);
            }
            refreshPayMoney();
        } catch (Exception ex) {

        }
    }

    /**
     * Checks for emptiness first, then the format through DateParser.isValidPhone. It toasts only
     * when asked, so bindUi can test a number without messages.
     */
    private boolean checkPhone(String phone, boolean showToast) {
        if (TextUtils.isEmpty(phone)) {
            if (showToast) {
                ToastUtils.showToast(R.string.pay_phone_empty);
            }
            return false;
        }
        if (!DateParser.isValidPhone(phone)) {
            if (showToast) {
                ToastUtils.showToast(R.string.phone_error);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * 手势
     */
    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        // A right swipe pops a fragment back-stack entry if there is one; otherwise it closes the
        // activity with the exit animation.
        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
                ActivityAnimator.exitAnimation(OrderConfirmActivity.this);
            }
        }
    };

    /**
     * Every touch goes to the swipe detector first and is then dispatched normally, so swipe
     * detection does not take events away from child views.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
