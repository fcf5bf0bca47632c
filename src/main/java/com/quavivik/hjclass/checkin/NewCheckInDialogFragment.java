/*
 * Shows a full-screen check-in card dialog with the date, a background image, the user's avatar,
 * name, total, ranking and a QR code, and lets the user share or save that card. newInstance packs
 * the check-in data, share-task state, coin text and a parcelable listener into arguments.
 * onCreate reads them back and picks a weekday default background, onCreateView binds the views,
 * and onViewCreated sizes the window and then fills the views. ShareToolsBar callbacks capture the
 * card view to an image file once and reuse its URI for every platform. A successful share fires
 * the reward listener when the task is unfinished, then dismisses.
 */
package com.quavivik.hjclass.checkin;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.network.model.CheckInBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.ShareToolsBar;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import java.util.Calendar;
import java.util.Random;

import o.ColorUtils;
import o.DateUtils;
import o.DisposableHolder;
import o.DisplayUtils;
import o.ImageLoaderHelper;
import butterknife.OnClick;
import o.UserSessionManager;

public class NewCheckInDialogFragment extends DialogFragment implements ShareToolsBar.ShareListener {

    /**
     * Argument keys that newInstance writes and getParams reads back; both sides must use the same
     * constants.
     */
    private static final String PARAM_DATA_KEY = "param_key";

    private static final String PARAM_HAS_FINISHED_SHARED_TASK = "param_has_finished_shared_task";

    private static final String PARAM_SHARE_COIN_TEXT = "param_share_coin_text";

    private static final String PARAM_SHARE_LISTENER = "param_share_listener";

    public static final String TAG = NewCheckInDialogFragment.class.getSimpleName();

    /**
     * Fixed name passed to saveBitmap for the shared image, unlike onSave, which puts the current
     * time into its name.
     */
    private static final String TEMP_IMG_FILE_NAME = "temp_check_in_img";

    /**
     * View fields are package-visible, not private, because the generated binder assigns them
     * directly.
     */
    @Bind(value = com.quavivik.R.id.iv_bg)
    ImageView bgImage;

    /**
     * Must stay non-private, because the generated binder calls it from its close-button listener.
     */
    @OnClick(value = R.id.close_btn)
    public void dismissDialog(View view) {
        dismiss();
    }

    @Bind(value = R.id.share_tools_bar)
    ShareToolsBar mShareToolsBar;

    @Bind(value = R.id.content_of_share)
    View captureContent;
    @Bind(value = R.id.rl_share_content)
    View mShareContent;
    @Bind(value = com.quavivik.R.id.tv_month)
    TextView monthView;
    @Bind(value = R.id.tv_day)
    TextView dayView;
    @Bind(value = R.id.tv_week)
    TextView dateWeekView;
    @Bind(value = R.id.ll_window_root)
    View windowRoot;
    @Bind(value = com.quavivik.R.id.tv_username)
    TextView userNickname;
    @Bind(value = R.id.tv_totalgot)
    TextView totalCount;
    @Bind(value = R.id.tv_ranknum)
    TextView myNumView;
    @Bind(value = R.id.iv_qrcode)
    ImageView qrcode;
    @Bind(value = R.id.iv_avatar)
    ImageView userAvatar;

    @Bind(value = R.id.ll_share_mode_content)
    View shareModeContent;

    private CheckInBean mData;

    private String mImageUri;

    private String mShareCoinText;

    private boolean mHasFinishedSharedTask;

    /**
     * Read from arguments; null if none was passed or if getParams failed before reaching it.
     */
    private OnClickShareListener mOnClickShareListener;

    private DisposableHolder mDisposable;

    /**
     * Drawable shown when no cached background bitmap exists; set once in onCreate from the
     * weekday.
     */
    private int mDefaultCheckInImageResource;

    /**
     * Values go into the arguments bundle rather than fields so they survive the system recreating
     * the fragment; this needs Serializable data and a Parcelable listener.
     */
    public static NewCheckInDialogFragment newInstance(CheckInBean data, boolean hasFinishedSharedTask, String shareCoinText, OnClickShareListener listener) {
        NewCheckInDialogFragment fragment = new NewCheckInDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_DATA_KEY, data);
        bundle.putBoolean(PARAM_HAS_FINISHED_SHARED_TASK, hasFinishedSharedTask);
        bundle.putString(PARAM_SHARE_COIN_TEXT, shareCoinText);
        bundle.putParcelable(PARAM_SHARE_LISTENER, listener);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null manager is ignored. Once the host has saved its state, show would throw
     * IllegalStateException, so the dialog is skipped instead.
     */
    public void showDialog(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        if (!manager.isStateSaved()) {
            show(manager, tag);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so initData can use them when onViewCreated
        // runs.
        getParams();
        mDefaultCheckInImageResource = getCheckInDefaultImageResource();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_check_in_dialog, container);
        // Binding must come before initViews, which uses windowRoot.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure here, such as getDialog returning null, is printed and swallowed so initData
        // still runs.
        try {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window win = getDialog().getWindow();
            // The alpha byte B2 is 178 of 255, so the card sits on black that is about 70 percent
            // opaque.
            win.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2000000")));
            WindowManager.LayoutParams params = win.getAttributes();
            // Width is set to the screen width here; on the first resume, onResume replaces it
            // with MATCH_PARENT.
            params.width = DisplayUtils.getScreenWidth(getContext());
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initData();
    }

    public void initViews() {
        // RelativeLayout.LayoutParams assumes windowRoot's parent is a RelativeLayout; the root is
        // sized to the full screen in pixels.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()));
        windowRoot.setLayoutParams(layoutParams1);
    }

    private void initData() {
        mShareToolsBar.setShareListener(this);
        // Without coin text the share-task row is hidden; with coin text it shows only while the
        // task is unfinished.
        if (!TextUtils.isEmpty(mShareCoinText)) {
            mShareToolsBar.setCoinText(getString(R.string.check_in_dialog_share_coin_text, mShareCoinText));
            mShareToolsBar.setShareTaskVisible(!mHasFinishedSharedTask);
        } else {
            mShareToolsBar.setShareTaskVisible(false);
        }
        if (mData != null) {
            if (!TextUtils.isEmpty(mData.backgroundUrl)) {
                // Only an already cached bitmap is used. On a miss the weekday default is shown
                // and the URL is preloaded with no callback, so this dialog keeps the default and
                // only a later one can hit the cache.
                Bitmap bitmap = ImageLoaderHelper.getCachedBitmap(mData.backgroundUrl, Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    bgImage.setImageBitmap(bitmap);
                } else {
                    bgImage.setImageResource(mDefaultCheckInImageResource);
                    ImageLoaderHelper.preloadImage(mData.backgroundUrl, null);
                }
            } else {
                bgImage.setImageResource(mDefaultCheckInImageResource);
            }
            if (mData.calendarInfo != null) {
                // A time on the 5th of March formats as year/3/5, and split gives [year, "3",
                // "5"]. months[3 - 1] then picks the third month entry, and dayView shows 5.
                String date = DateUtils.formatDate(mData.calendarInfo.time, "yyyy/M/d");
                // A non-empty holiday string takes the place of the weekday name.
                String hints = TextUtils.isEmpty(mData.calendarInfo.holidayString) ? DateUtils.getWeekName(getContext(), mData.calendarInfo.time) : mData.calendarInfo.holidayString;
                // Parse or index errors, for example a month array with fewer than twelve entries,
                // are swallowed and leave the date views as inflated.
                try {
                    String[] dates = date.split("/");
                    String[] months = getResources().getStringArray(R.array.check_in_chinese_month);
                    monthView.setText(months[Integer.parseInt(dates[1]) - 1]);
                    dayView.setText(dates[2]);
                    dateWeekView.setText(hints);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            refreshViewData();
        }
    }

    /**
     * On any failure, such as null arguments or a value of the wrong type, fields read before the
     * failure keep their values and the rest stay at their defaults.
     */
    public void getParams() {
        try {
            mData = (CheckInBean) getArguments().get(PARAM_DATA_KEY);
            mHasFinishedSharedTask = getArguments().getBoolean(PARAM_HAS_FINISHED_SHARED_TASK);
            mShareCoinText = getArguments().getString(PARAM_SHARE_COIN_TEXT);
            mOnClickShareListener = (OnClickShareListener) getArguments().getParcelable(PARAM_SHARE_LISTENER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes any holder that getDisposable created, once the fragment goes away.
        clearDisposable();
    }

    /**
     * Makes onResume adjust the window only once; later resumes leave the window as it is.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            try {
                Window win = getDialog().getWindow();
                WindowManager.LayoutParams params = win.getAttributes();
                // Replaces the width set in onViewCreated with MATCH_PARENT and centers the
                // window.
                params.gravity = Gravity.CENTER;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                win.setAttributes(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isFirst = false;
    }

    /**
     * Expects both mData and mData.userInfo to be non-null; initData checks only mData before
     * calling this. Each image view shows its given placeholder drawable while loading.
     */
    public void refreshViewData() {
        ImageLoaderHelper.loadImage(mData.userInfo.avatar, userAvatar, ImageLoaderHelper.getPlaceholder(R.drawable.home_icon_userblank));
        userNickname.setText(mData.userInfo.userName);

        ImageLoaderHelper.loadImage(mData.qrCodeUrl, qrcode, ImageLoaderHelper.getPlaceholder(R.drawable.sign_share_qr));
        totalCount.setText(String.valueOf(mData.totalSignInCount));
        myNumView.setText(String.valueOf(mData.signInRanking));
    }

    /**
     * Creates one holder on first use and keeps returning it until clearDisposable drops it; the
     * next call after that creates a new one.
     */
    protected synchronized DisposableHolder getDisposable() {
        if (mDisposable == null) {
            synchronized (this) {
                if (mDisposable == null) {
                    mDisposable = new DisposableHolder();
                }
            }
        }
        return mDisposable;
    }

    protected void clearDisposable() {
        if (mDisposable != null) {
            // Clears, disposes and then drops the reference, so a second call does nothing.
            mDisposable.clear();
            mDisposable.dispose();
            mDisposable = null;
        }
    }
    //----------------------------------------------------------------分享数据---------------------------------------------------------------------------------//

    private ShareModel getShareModel() {
        // The card is captured and saved only on the first share, and later shares reuse
        // mImageUri, so they send the card as it looked then. If saving yields an empty URI, the
        // next share tries again.
        ShareModel shareModel = ShareModel.create();
        if (TextUtils.isEmpty(mImageUri)) {
            mImageUri = saveImageToDisk();
        }
        shareModel.imageUrl = mImageUri;
        return shareModel;
    }

    private String saveImageToDisk() {
        // The capture passes 0 here but 5 dp in onSave. The bitmap is recycled after saving
        // because only the file URI is kept.
        Bitmap bitmap = ColorUtils.captureView(captureContent, 0);
        String fileUri = ColorUtils.saveBitmap(bitmap, TEMP_IMG_FILE_NAME);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return fileUri;
    }

    private String getCheckInImage() {
        // Background URL sent as the tracking event's link value; null when there is no data.
        return (mData != null) ? mData.backgroundUrl : null;
    }

    @Override
    public void onShareWechat() {
        // Each share handler tracks the same event with its own destination value, then shares the
        // model from getShareModel.
        BIUtils.trackEvent(getActivity(), "class_punchCard_image_shareTo", new String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance().getUserState(), "wechat", getCheckInImage()});
        ShareManager.instance(getContext()).shareToWXFriends(getActivity(), getShareModel());
    }

    @Override
    public void onShareWechatMoment() {
        BIUtils.trackEvent(getActivity(), "class_punchCard_image_shareTo", new String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance().getUserState(), "moments", getCheckInImage()});
        ShareManager.instance(getContext()).shareToWXCircle(getActivity(), getShareModel());
    }

    @Override
    public void onShareWeibo() {
        BIUtils.trackEvent(getActivity(), "class_punchCard_image_shareTo", new String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance().getUserState(), "sina", getCheckInImage()});
        ShareModel model = getShareModel();
        // Only the Weibo share adds a title and a description on top of the image.
        model.shareTitle = getShareWeiBoTitle();
        model.description = getShareWeiBoDescription();
        ShareManager.instance(getContext()).shareToSinaWeibo(getActivity(), model);
    }

    @Override
    public void onShareQq() {
        BIUtils.trackEvent(getActivity(), "class_punchCard_image_shareTo", new String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance().getUserState(), "QQ", getCheckInImage()});
        ShareManager.instance(getContext()).shareToQQ(getActivity(), getShareModel());
    }

    @Override
    public void onShareQqZone() {
        BIUtils.trackEvent(getActivity(), "class_punchCard_image_shareTo", new String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance().getUserState(), "Qzone", getCheckInImage()});
        ShareManager.instance(getContext()).shareToQZone(getActivity(), getShareModel());
    }

    @Override
    public void onSave() {
        BIUtils.trackSimpleEvent(getActivity(),"class_punchCard_image_save");
        // The timestamp keeps successive saves from using the same file name.
        String fileName = "HJCheckIn" + System.currentTimeMillis();
        // dip2px turns 5 dp into pixels, for example 10 px at a density of 2.
        Bitmap bitmap = ColorUtils.captureView(captureContent, DisplayUtils.dip2px(getContext(), 5.0F));
        // A non-empty path counts as success; the dialog closes either way.
        String path = ColorUtils.saveImageToAlbum(getContext(), bitmap, fileName, true);
        if (!TextUtils.isEmpty(path)) {
            HJToast.showToast(R.string.check_in_save_album_success);
        } else {
            HJToast.showToast(R.string.check_in_save_album_failed);
        }
        hideAll();
    }

    /**
     * Failure and cancel do nothing, so the dialog stays open.
     */
    @Override
    public void onShareFailed() {

    }

    @Override
    public void onShareCancel() {

    }

    @Override
    public void onShareSuccess() {
        // The reward check runs before the dialog is dismissed.
        callListener();
        hideAll();
    }

    private void hideAll() {
        // Share results can arrive after the host has saved its state, when dismiss would throw;
        // dismissAllowingStateLoss does not.
        dismissAllowingStateLoss();
    }

    private int getCheckInDefaultImageResource() {
        try {
            TypedArray resIds = getResources().obtainTypedArray(R.array.check_in_default_resource_ids);
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so dayOfWeek - 1 indexes 0 to 6;
            // Wednesday (4) picks entry 3. The array needs seven entries, and a missing entry
            // yields resource 0.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Out-of-range values fall back to Sunday, which is index 0.
            if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
                dayOfWeek = Calendar.SUNDAY;
            }
            int res = resIds.getResourceId(dayOfWeek - 1, 0);
            resIds.recycle();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, such as a missing array resource, falls back to this fixed drawable.
            return R.drawable.sign_share_defaultbg7;
        }
    }

    /**
     * Extends Parcelable so newInstance can put it in the arguments bundle; implementations must
     * write and restore themselves through a Parcel.
     */
    public interface OnClickShareListener extends Parcelable {

        @Override
        int describeContents();

        @Override
        void writeToParcel(Parcel dest, int flags);

        void onShareRewarded();
    }

    private void callListener() {
        // No reward is given when no listener was passed or when the task was already done as the
        // dialog opened.
        if (mOnClickShareListener != null && !mHasFinishedSharedTask) {
            mOnClickShareListener.onShareRewarded();
        }
    }

    private String getShareWeiBoTitle() {
        String[] titles = {
            "\u8d9f\u51fa\u8fd9\u7247\u67af\u5bc2\u5c31\u8d9f\u8fc7\u751f\u957f\uff1b\u9047\u89c1\u98ce\u8d77\u6c34\u6d6a\u5c31\u9047\u8fc7\u865a\u5984\uff1b\u5fcd\u4f4f\u9877\u523b\u56de\u671b\u5c31\u5fcd\u8fc7\u6053\u60f6\u3002",
            "\u6240\u8c13\u7684\u5149\u8f89\u5c81\u6708\uff0c\u5e76\u4e0d\u662f\u4ee5\u540e\uff0c\u95ea\u8000\u7684\u65e5\u5b50\uff0c\u800c\u662f\u65e0\u4eba\u95ee\u6d25\u65f6\uff0c\u4f60\u5bf9\u68a6\u60f3\u7684\u504f\u6267\u3002",
            "\u6211\u4eec\u575a\u6301\u4e00\u4ef6\u4e8b\u60c5\uff0c\u5e76\u4e0d\u662f\u56e0\u4e3a\u8fd9\u6837\u505a\u4e86\u4f1a\u6709\u6548\u679c\uff0c\u800c\u662f\u575a\u4fe1\uff0c\u8fd9\u6837\u505a\u662f\u5bf9\u7684\u3002",
            "\u628a\u81ea\u5df1\u7acb\u6210\u5e06\uff0c\u624d\u80fd\u62db\u6765\u98ce\u3002",
            "\u65e2\u7136\u5eb8\u5eb8\u788c\u788c\u4e5f\u96be\u9003\u4e00\u6b7b\uff0c\u4f55\u4e0d\u594b\u8d77\u4e00\u640f\uff1f",
            "\u8ba4\u771f\u4f60\u5c31\u8f93\u4e86\uff0c\u4e00\u76f4\u8ba4\u771f\u4f60\u5c31\u8d62\u4e86\u3002",
            "\u60f3\u8981\u53d8\u4f18\u79c0\uff0c\u6700\u5927\u7684\u654c\u4eba\u662f\u81ea\u5df1\u7684\u6ee1\u8db3\u3002",
            "\u4e0e\u5176\u611f\u6168\u8def\u96be\u884c\uff0c\u4e0d\u5982\u9a6c\u4e0a\u51fa\u53d1\u3002",
            "\u6211\u4e0d\u7ba1\u8eab\u540e\u4f1a\u4e0d\u4f1a\u88ad\u6765\u5bd2\u98ce\u51b7\u96e8\uff0c\u65e2\u7136\u76ee\u6807\u662f\u5730\u5e73\u7ebf\uff0c\u7559\u7ed9\u4e16\u754c\u7684\u53ea\u80fd\u662f\u80cc\u5f71\u3002",
            "\u65e2\u7136\u4e0d\u5c51\u4e3a\u4f0d\uff0c\u4f55\u5fc5\u5bb3\u6015\u4e0e\u4f17\u4e0d\u540c\u3002",
            "\u4e7e\u5764\u672a\u5b9a\uff0c\u4f60\u6211\u90fd\u662f\u9ed1\u9a6c\u3002",
            "\u5982\u679c\u4f60\u6709\u4e2a\u68a6\u60f3\uff0c\u5c31\u5fc5\u987b\u634d\u536b\u5b83\u3002",
            "\u547d\u662f\u5f31\u8005\u7684\u501f\u53e3\uff0c\u8fd0\u662f\u5f3a\u8005\u7684\u8c26\u8f9e\u3002"};
        int index = 0;
        Random random = new Random();
        // nextInt(n) returns 0 to n - 1, so each title is equally likely and the range check
        // always passes.
        int next = random.nextInt(titles.length);
        if (next >= 0 && next < titles.length) {
            index = next;
        }
        return titles[index];
    }

    private String getShareWeiBoDescription() {
        // The count falls back to 1 when there is no data; otherwise the total goes between the
        // fixed text pieces, so a total of 12 puts 12 in the middle.
        int count = 1;
        if (mData != null) {
            count = mData.totalSignInCount;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("我已经在@示例学堂 ").append("坚持学习").append(count).append("天了！").append("学习#就要语众不同#");
        return sb.toString();
    }
}
