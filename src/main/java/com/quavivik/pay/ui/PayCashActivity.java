/*
 * Runs a payment cashier screen. onCreate reads an order description from the launch intent and
 * asks PayOrderManager to fetch the order, passing this activity as a weak reference and as the
 * listener. The public setters and showPayCashContent then fill the header and channel list. The
 * user picks a channel and taps pay; onImmediatelyPay requests payment and doImmediatelyPay routes
 * the reply to the matching platform. Results arrive through the PayResultListener callbacks or
 * through the static statusData checked in onResume. A success result starts a five-second
 * countdown that ends in onSuccessResultJumpImmediately, which reports the close and finishes the
 * screen.
 */
package com.quavivik.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.pay.R;
import com.quavivik.pay.api.model.alipay.AliPayOrderInfo;
import com.quavivik.pay.api.model.h5.H5ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.h5.H5OrderInfo;
import com.quavivik.pay.api.model.sdk.req.BaseInfo;
import com.quavivik.pay.api.model.sdk.req.ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.api.model.sdk.result.ImmediatelyPayResult;
import com.quavivik.pay.api.model.sdk.result.PayCashResult;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.pay.api.model.weixin.WeiXinOrderInfo;
import com.quavivik.pay.base.model.OrderInfo;
import com.quavivik.pay.ui.adapter.PayCashChannelsListAdapter;
import com.quavivik.pay.ui.view.MarqueeText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import support.ImmediatePayManager;
import internal.JsBridge;
import support.ParamBuilder;
import support.PayActivityManager;
import support.PayEnvironment;
import support.PayLogger;
import support.PayNavigator;
import support.PayOrderManager;
import support.PayResultCallback;
import support.PayResultListener;
import o.ToastHelper;

public class PayCashActivity extends Activity implements AdapterView.OnItemClickListener, PayResultListener {
    /**
     * Set in onCreate and set back to null in onDestroy; it is a static reference shared by every
     * instance of this screen.
     */
    public static PayCashActivity instance = null;

    /**
     * The default status has shown set to false, so onResume displays nothing while this value is
     * current; onDestroy restores it.
     */
    public static final StatusData NULL_STATUS_DATA = new StatusData("0", "", false, false);
    /**
     * Static, so a status written while this screen is in the background is picked up by the next
     * onResume, which shows the result page when shown is true and uses failed to choose the error
     * or success image.
     */
    public static StatusData statusData = NULL_STATUS_DATA;

    /**
     * Parcelable form of a result status; the two booleans are stored as single bytes, 1 for true
     * and 0 for false.
     */
    public static class StatusData implements Parcelable {

        private String message;
        private String code;
        private boolean shown;
        private boolean failed;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isShown() {
            return shown;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }

        public boolean isFailed() {
            return failed;
        }

        public void setFailed(boolean failed) {
            this.failed = failed;
        }

        public StatusData(String code, String message, boolean shown, boolean failed) {
            this.code = code;
            this.message = message;
            this.shown = shown;
            this.failed = failed;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here (code, message, shown, failed) must match the read order in the
            // Parcel constructor below, or the fields are read into the wrong places.
            dest.writeString(this.code);
            dest.writeString(this.message);
            dest.writeByte(this.shown ? (byte) 1 : (byte) 0);
            dest.writeByte(this.failed ? (byte) 1 : (byte) 0);
        }

        protected StatusData(Parcel in) {
            this.code = in.readString();
            this.message = in.readString();
            this.shown = in.readByte() != 0;
            this.failed = in.readByte() != 0;
        }

        public static final Creator<StatusData> CREATOR = new Creator<StatusData>() {

            @Override
            public StatusData createFromParcel(Parcel source) {
                return new StatusData(source);
            }

            @Override
            public StatusData[] newArray(int size) {
                return new StatusData[size];
            }
        };
    }

    public static final String EXTRA_DATA_INFO = "extra_info";

    /**
     * Stays null until setCurPayCashInfo is called, so initView, which runs in onCreate, normally
     * takes its empty-list branch.
     */
    private PayCashResult mCurPayCashInfo;
    /**
     * The channel the user will pay with; null means nothing is selected, and onImmediatelyPay
     * then refuses to start.
     */
    private ChannelInfo mCurChannelInfo;
    private TextView mPayBoardView;
    private TextView mExpireTips;
    private TextView mSubject;
    private TextView mPrice;
    private Button mPaySubmit;
    private ListView mListView;
    private RelativeLayout mStatusView;

    /**
     * Created with the activity on the main thread, so runnables posted from the countdown thread
     * touch views on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Non-null only after a success result has started a countdown; onDestroy uses this to decide
     * whether to run the close steps.
     */
    private Thread mCountDownThread;

    /**
     * payId and token must both be non-empty before onImmediatelyPay will start a payment; the
     * immediate-order branch of onCreate fills them, otherwise the setters must.
     */
    private String token;
    private String payId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paysdk_activity_paycash);

        PayActivityManager.getInstance().register(this);

        // Views must exist before any result content can be shown
        initView(this);

        // The extra is cast to BaseInfo, so an extra of another Serializable type throws
        // ClassCastException here.
        BaseInfo info = (BaseInfo) getIntent().getSerializableExtra(EXTRA_DATA_INFO);

        if (info != null) {

            // Only the immediate-order path copies payId and token from the intent; the pre-order
            // path leaves them for setPayId and setToken.
            if (info instanceof ImmediatelyOrderInfo) {
                PayLogger.info("收银台立即支付逻辑已经废弃，需要使用预下单模式！！！");
                payId = ((ImmediatelyOrderInfo) info).getPayId();
                token = ((ImmediatelyOrderInfo) info).getToken();
                PayOrderManager.getInstance().fetchImmediatelyOrder(new WeakReference<PayCashActivity>(this), (ImmediatelyOrderInfo) info, this);
            } else if (info instanceof PreOrderInfo) {
                PayOrderManager.getInstance().fetchPreOrder(new WeakReference<PayCashActivity>(this), (PreOrderInfo) info, this);
            } else {
                showResultContent("获取支付信息失败！", false);
            }
        } else {
            showResultContent("获取支付信息失败！", false);
        }

        // Binding happens whichever branch ran above, including after an error result has already
        // been shown.
        PayOrderManager.getInstance().bindBoardCast(this, mPayBoardView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PayActivityManager.getInstance().attach(this);
        // Re-enables the submit button every time the screen returns, because onImmediatelyPay
        // grays it out while another payment screen is in front.
        switchPaySubmit(true);

        // When a status is pending, the result page is shown and the outcome is reported both to
        // PayActivityManager and through notifyStatus, with code 1 on failure and 3 on success.
        if (statusData.isShown()) {
            PayLogger.warn(statusData.code + " -" + statusData.message);
            showResultContent(statusData.getMessage(), !statusData.failed);
            if (statusData.failed) {
                PayActivityManager.getInstance().markFailed(this);
                String errorMsg=PayEnvironment.getInstance().getContext().getResources().getString(R.string.pay_msg_order_pay_failed);
                PayOrderManager.getInstance().notifyStatus(1,errorMsg);
            } else {

                PayActivityManager.getInstance().markSuccess(this);
                String errorMsg=PayEnvironment.getInstance().getContext().getResources().getString(R.string.pay_msg_order_pay_failed);
                PayOrderManager.getInstance().notifyStatus(3,errorMsg);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayActivityManager.getInstance().detach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resetting the shared status keeps a later instance from showing this instance's result.
        statusData = NULL_STATUS_DATA;

        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
            // A success page left before its countdown ended still runs the close steps, once.
            if (!successClosed) {
                onSuccessResultJumpImmediately(null);
            }
        }
        // Drops pending countdown posts, so a queued close runnable does not run on the destroyed
        // screen.
        mHandler.removeCallbacksAndMessages(null);

        instance = null;
    }

    @Override
    public void onErrored(int payType, String message) {
        showResultContent(message, false);
    }

    @Override
    public void onSuccessed(int payType, String message) {
        showResultContent(message, true);
    }

    /**
     * Finds every view and sets placeholders: the marquee banner is selected because a TextView
     * marquee only scrolls while selected, and the price shows 0 until real data arrives.
     */
    protected void initView(Context context) {

        mPayBoardView = (MarqueeText) findViewById(R.id.paycash_boardcast);
        mPayBoardView.setSelected(true);
        mPayBoardView.setVisibility(View.GONE);
        mExpireTips = (TextView) findViewById(R.id.paycash_content_expire_tips);
        mExpireTips.setText("");
        mSubject = (TextView) findViewById(R.id.paycash_content_subject);
        mSubject.setText("");
        mPrice = (TextView) findViewById(R.id.paycash_content_price);
        mPrice.setText(String.format(getResources().getString(R.string.paycash_activity_content_price), "0"));
        mListView = (ListView) findViewById(R.id.paycash_platform_list);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(Color.TRANSPARENT);
        mStatusView = (RelativeLayout) findViewById(R.id.paycash_status);

        // With no data yet the list gets an empty adapter and the status view stays visible;
        // showPayCashContent later swaps in channels on this same adapter.
        if (mCurPayCashInfo == null) {
            mListView.setAdapter(new PayCashChannelsListAdapter(context));
            mListView.setVisibility(View.GONE);
            mStatusView.setVisibility(View.VISIBLE);
        } else {
            List<? extends ChannelInfo> datas = showAndSortChannels(mCurPayCashInfo.getData().getChannels(), mCurPayCashInfo.getData().getBalanceChannel(), mCurPayCashInfo.getData().getYouPayChannel());
            mListView.setAdapter(new PayCashChannelsListAdapter(context, datas, -1));
            mStatusView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        mPaySubmit = (Button) findViewById(R.id.button_paycash_immediately);
    }

    /**
     * Reads mCurPayCashInfo without a null check, so setCurPayCashInfo must have been called
     * first. It also depends on the adapter set in initView being a PayCashChannelsListAdapter.
     */
    public void showPayCashContent() {

        PayOrderManager.getInstance().setHtmlText(mExpireTips, Html.fromHtml(
                String.format(getResources().getString(R.string.paycash_activity_content_expire_tips), mCurPayCashInfo.getData().getOrderInfo().getExpireDate())));
        PayOrderManager.getInstance().setText(mSubject, mCurPayCashInfo.getData().getOrderInfo().getSubject());
        PayOrderManager.getInstance().setText(mPrice, String.format(getResources().getString(R.string.paycash_activity_content_price), mCurPayCashInfo.getData().getOrderInfo().getBillAmount()));

        // The current channel id, or -1 when none is selected, is passed on so the adapter can
        // mark the selected row.
        List<? extends ChannelInfo> datas = showAndSortChannels(mCurPayCashInfo.getData().getChannels(), mCurPayCashInfo.getData().getBalanceChannel(), mCurPayCashInfo.getData().getYouPayChannel());

        ((PayCashChannelsListAdapter) mListView.getAdapter()).updateChannels(datas, mCurChannelInfo != null ? mCurChannelInfo.getChannelId() : -1);
        mStatusView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        findViewById(R.id.paycash_result_image).setVisibility(View.GONE);
        findViewById(R.id.paycash_result_content).setVisibility(View.GONE);
        findViewById(R.id.paycash_result_content).setVisibility(View.GONE);
        findViewById(R.id.paycash_result_count_down).setVisibility(View.GONE);
        findViewById(R.id.paycash_result_count_down_immediately).setVisibility(View.GONE);

    }

    // Picks the preselected channel if none is chosen yet; the balance channel is listed
    // before the normal channels only when it covers the bill amount.
    private List<? extends ChannelInfo> showAndSortChannels(List<PayCashData.NormalChannelInfo> datas,
                                                            PayCashData.BalanceChannelInfo balanceChannel,
                                                            PayCashData.YouPayChannelInfo youPayChannel) {

        // 8 is only the starting capacity; the list grows to fit any number of channels.
        ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>(8);

        // A selection the user has already made is kept; only a missing one is filled from the
        // chosen flags, in the order balance, then the YouPay channel, then the first chosen
        // normal channel.
        if (mCurChannelInfo == null) {

            if (balanceChannel != null && balanceChannel.isChosen()) {
                mCurChannelInfo = mCurPayCashInfo.getData().getBalanceChannel();
            } else if (youPayChannel != null && youPayChannel.isChosen()) {
                mCurChannelInfo = mCurPayCashInfo.getData().getYouPayChannel();
            } else {
                for (PayCashData.NormalChannelInfo info : datas) {

                    if (info.isChosen()) {
                        mCurChannelInfo = info;
                        break;
                    }
                }
            }
        }

        // Example: balance 50 and bill 30 gives compareTo >= 0, so the balance row is placed at
        // the top, after the YouPay row if one exists.
        if (balanceChannel != null && balanceChannel.getBalance().compareTo(mCurPayCashInfo.getData().getOrderInfo().getBillAmount()) >= 0) {

            if (youPayChannel == null) {
                channels.add(0, balanceChannel);
                channels.addAll(1, datas);
            } else {
                channels.add(0, youPayChannel);
                channels.add(1, balanceChannel);
                channels.addAll(2, datas);
            }
        } else {

            // Example with three normal channels, a YouPay channel and balance 20 against a bill
            // of 30: YouPay goes at index 0, the normal channels at 1 to 3, and balance at
            // datas.size() + 1 = 4, the end of the list.
            if (youPayChannel == null) {
                channels.addAll(0, datas);
                if (balanceChannel != null) {
                    channels.add(datas.size(), balanceChannel);
                }
            } else {
                channels.add(0, youPayChannel);
                channels.addAll(1, datas);
                if (balanceChannel != null) {
                    channels.add(datas.size() + 1, balanceChannel);
                }
            }
        }

        return channels;
    }

    /**
     * Disabling only stops clicks and grays the button; it stays visible. API 23 and later use the
     * two-argument getColor, which takes a theme, here a fresh one.
     */
    private void switchPaySubmit(boolean flag) {
        mPaySubmit.setClickable(flag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (flag) {
                mPaySubmit.setBackgroundColor(getResources().getColor(R.color.paysdk_paycash_button_submit_background_color_hj_green, getResources().newTheme()));
            } else {
                mPaySubmit.setBackgroundColor(getResources().getColor(android.R.color.darker_gray, getResources().newTheme()));
            }
        } else {

            if (flag) {
                mPaySubmit.setBackgroundColor(getResources().getColor(R.color.paysdk_paycash_button_submit_background_color_hj_green));
            } else {
                mPaySubmit.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
            }
        }
    }

    /**
     * Hides the order header, list, banner and button, then shows the result image and message on
     * a white background.
     */
    public void showResultContent(String content, boolean success) {
        mPayBoardView.setVisibility(View.GONE);
        findViewById(R.id.paycash_content).setVisibility(View.GONE);
        mStatusView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mPaySubmit.setVisibility(View.GONE);

        if (success) {
            ImageView imageView = (ImageView) findViewById(R.id.paycash_result_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.paysdk_result_image_success);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.paycash_result_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.paysdk_result_image_error);
        }

        TextView resultView = ((TextView) findViewById(R.id.paycash_result_content));
        resultView.setVisibility(View.VISIBLE);
        PayOrderManager.getInstance().setText(resultView, content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.paycash_root_view).setBackgroundColor(getColor(R.color.white));
        } else {
            findViewById(R.id.paycash_root_view).setBackgroundColor(Color.WHITE);
        }

        // Each success call starts a new countdown thread and stores it in mCountDownThread, and
        // shows the view the user can tap to close immediately.
        if (success) {
            TextView countDownView = ((TextView) findViewById(R.id.paycash_result_count_down));
            countDownView.setVisibility(View.VISIBLE);
            mCountDownThread = new Thread(new CountDownTask(countDownView));
            mCountDownThread.start();
            findViewById(R.id.paycash_result_count_down_immediately).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View, so it can serve as a click handler. It checks for a selected channel first,
     * then for payId and token, and shows a toast and returns if either check fails.
     */
    public void onImmediatelyPay(View view) {

        if (mCurChannelInfo == null) {
            ToastHelper.showToast(this, R.string.toast_no_select_pay_channel);
            return;
        }

        if (!TextUtils.isEmpty(payId) && !TextUtils.isEmpty(token)) {
            // The button stays grayed until onResume or a new list selection turns it back on.
            switchPaySubmit(false);
            PayActivityManager.getInstance().onPayStart(this, mCurChannelInfo);

            // Alipay, WX and Balance first fetch a payment reply through ImmediatePayManager and
            // continue in doImmediatelyPay. Every other platform code opens the H5 payment page
            // directly.
            switch (mCurChannelInfo.getPlatformCode()) {
                case "Alipay":
                case "WX":
                case "Balance":
                    ImmediatePayManager.getInstance().pay(getApplicationContext(), payId, token, mCurChannelInfo, new PayResultCallback<ImmediatelyPayResult>() {

                        @Override
                        protected boolean onResult(final ImmediatelyPayResult data) {

                            doImmediatelyPay(data);

                            // Dispatches the reply first, then returns the base callback's own
                            // result.
                            return super.onResult(data);
                        }
                    });
                    break;
                default:
                    PayNavigator.startPay(getApplicationContext(), H5ImmediatelyOrderInfo.newInstance(payId, token, mCurChannelInfo));
                    break;
            }
        } else {
            ToastHelper.showToast(this, "获取信息失败，错误！！！");
        }
    }

    /**
     * Chooses the route from mCurChannelInfo as it is when the reply arrives, and uses fields of
     * the reply's data for the platform order.
     */
    private void doImmediatelyPay(ImmediatelyPayResult result) {

        switch (mCurChannelInfo.getPlatformCode()) {

            case "Alipay":
                // The reply's url is handed over as the Alipay order string, and the channel is
                // cast to NormalChannelInfo.
                PayNavigator.startPay(PayCashActivity.this, AliPayOrderInfo.newInstance(result.getData().getUrl()), (PayCashData.NormalChannelInfo) mCurChannelInfo);
                break;
            case "WX":

                if (result.getData().getUrl() != null) {

                    if (result.getData().getUrl().startsWith("weixin://")) {
                        ToastHelper.showToast(this, "服务器错误！！！");
                        return;
                    }

                    WeiXinOrderInfo orderInfo = new Gson().fromJson(result.getData().getUrl(), WeiXinOrderInfo.class);

                    // The app id is compared with the stored wx_app_key preference; a mismatch
                    // shows a toast, and the launch below still runs.
                    if (!orderInfo.getAppId().equals(PreferenceHelper.getInstance(this).getString("wx_app_key", ""))) {
                        ToastHelper.showToast(this, "预支付给到的AppId和当前应用的不一致");
                    }

                    PayLogger.info("" + orderInfo.toString());

                    PayNavigator.launch(PayCashActivity.this, orderInfo, (PayCashData.NormalChannelInfo) mCurChannelInfo);
                }
                break;
            case "Balance":
                // The balance order is built from the order's pay number, its bill amount and the
                // customer's cellphone, and the channel is cast to BalanceChannelInfo.
                PayNavigator.startPay(PayCashActivity.this, OrderInfo.newBuilder(mCurPayCashInfo.getData().getOrderInfo().getPayNum(), mCurPayCashInfo.getData().getOrderInfo().getBillAmount(), mCurPayCashInfo.getData().getCustomer().getCellphone()).build(), (PayCashData.BalanceChannelInfo) mCurChannelInfo);
                break;
            default:
                PayNavigator.launch(getApplicationContext(), new H5OrderInfo.Builder(result.getData().getUrl()).setFormData(result.getData().getFormData()).setRedirectUrl(result.getData().getRedirectUrl()).build());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the tapped row's channel from the adapter, marks it as selected in the list and
        // turns the submit button back on.
        mCurChannelInfo = (ChannelInfo) parent.getAdapter().getItem(position);
        PayLogger.info(mCurChannelInfo.toString());
        ((PayCashChannelsListAdapter) mListView.getAdapter()).setSelectedChannel(mCurChannelInfo.getChannelId());
        switchPaySubmit(true);
    }

    /**
     * Finishes without the close reporting done in onSuccessResultJumpImmediately.
     */
    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Passes the banner's current text to PayOrderManager when the clicked view is a TextView.
     */
    public void onBoardCastShow(View view) {
        if (view instanceof TextView) {
            PayOrderManager.getInstance().openBoardCast(this, ((TextView) view).getText().toString());
        }
    }

    /**
     * Runs on its own thread and posts the label text each second through mHandler. Each posted
     * runnable reads remainingSeconds when it runs, so the label normally shows 5, 4, 3, 2 and 1,
     * and the screen closes after about five seconds.
     */
    class CountDownTask implements Runnable {
        private final int totalSeconds = 5;
        private int remainingSeconds = totalSeconds;
        private TextView countdownView;

        public CountDownTask(TextView textView) {
            countdownView = textView;
        }

        @Override
        public void run() {
            while (remainingSeconds > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        countdownView.setClickable(false);
                        countdownView.setText(remainingSeconds + "秒后立即跳转");
                    }
                });
                try {
                    // An interrupt ends the countdown without closing the screen.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                remainingSeconds -= 1;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    countdownView.setText("");
                    onSuccessResultJumpImmediately(countdownView);
                }
            });
            // Reset after the close is posted, so the same task could count down again from 5.
            remainingSeconds = totalSeconds;
        }
    }

    /**
     * Blocks a second close for 500 ms, for example a tap on the immediate view at the same moment
     * the countdown ends; a helper thread clears it afterwards.
     */
    private boolean isSuccessJump;

    /**
     * Set once and never cleared, so the onDestroy that follows finish() here does not run the
     * close steps again.
     */
    private boolean successClosed;

    /**
     * Closes the success page. It sends notifyStatus code 10 and calls onPayCashClosed on the
     * current JsBridge session with status 0, the order info from PayNavigator and the code and
     * message of statusData. It then releases this screen from PayActivityManager and finishes it.
     * view may be null, as in the call from onDestroy.
     */
    public void onSuccessResultJumpImmediately(View view) {

        if (isSuccessJump) {
            return;
        }
        isSuccessJump = true;
        successClosed = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isSuccessJump = false;
            }
        }).start();
        PayOrderManager.getInstance().notifyStatus(10, "关闭结果页");
        JsBridge.getInstance().invoke(
                JsBridge.getInstance().getCurrentSession().getId(),
                "onPayCashClosed",
                ParamBuilder.builder()
                        .setStatus(0).setMessage("关闭结果页")
                        .put("OrderInfo", PayNavigator.getPayCashData().getOrderInfo())
                        .put("code", statusData != null ? statusData.code : "")
                        .put("msg", statusData != null ? statusData.message : "")
                        .build());

        PayActivityManager.getInstance().release(this);
        finish();
    }

    /**
     * Must be called before showPayCashContent, which reads this value without checking for null.
     */
    public void setCurPayCashInfo(PayCashResult mCurPayCashInfo) {
        this.mCurPayCashInfo = mCurPayCashInfo;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
