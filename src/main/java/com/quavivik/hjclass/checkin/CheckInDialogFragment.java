/*
 * Shows a bottom-anchored check-in dialog that displays one CheckInBean and can turn into a
 * shareable image card. newInstance stores the bean and a checked-in flag in arguments, and
 * onCreate reads them back. onCreateView binds views and builds the avatar list. onViewCreated
 * styles the window and calls initData, which fills background, date and count views and then
 * refreshViewData. clickShareBtn switches the layout one way into share mode and opens
 * NewSharePopup, whose callbacks capture captureContent to a file or album and pass it to
 * ShareManager. Every Rx subscription goes into one lazily created DisposableHolder, which
 * onDestroy clears.
 */
package com.quavivik.hjclass.checkin;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import butterknife.OnClick;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.appconfig.model.CheckInConfig;
import com.quavivik.hjclass.network.model.CheckInBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.NewSharePopup;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import o.BlurBuilder;
import o.CheckInApi;
import o.CheckInConfigRepository;
import o.CheckInUpdatedEvent;
import o.ClassNavigator;
import o.ColorUtils;
import o.DateUtils;
import o.DisplayUtils;
import o.DisposableHolder;
import o.FreeClassLauncher;
import o.AppLogger;
import o.ObserverAdapter;
import io.reactivex.Observable;
import o.ImageLoaderHelper;
import o.UserSessionManager;

/**
 * Description : 签到主界面
 */
public class CheckInDialogFragment extends DialogFragment implements NewSharePopup.ShareActionListener,
        CheckInInfoView.FreeClassPopupListener {

    /**
     * Used as the log tag when the challenge or free-class URL is missing.
     */
    public static final String TAG = CheckInDialogFragment.class.getSimpleName();

    // 背景
    @Bind(com.quavivik.R.id.iv_bg)
    ImageView bgImage;

    // 高斯模糊
    @Bind(R.id.iv_gaussian_blur_bg)
    ImageView bgGaussianBlur;

    @Bind(R.id.tv_chinese_calendar)
    TextView chineseCalendarText;

    @Bind(com.quavivik.R.id.tv_month)
    TextView monthView;

    @Bind(R.id.tv_day)
    TextView dayView;

    @Bind(R.id.tv_date_week)
    TextView dateWeekView;

    @Bind(R.id.tv_total_learn)
    TextView calendarText;

    @Bind(com.quavivik.R.id.tv_username)
    TextView userNickname;

    @Bind(R.id.tv_total_count)
    TextView totalCount;

    @Bind(R.id.tv_my_num)
    TextView myNumView;

    @Bind(R.id.tv_today_total_learn)
    TextView todayTotalLearnText;

    @Bind(R.id.check_in_info_view)
    CheckInInfoView checkInInfoView;

    @Bind(R.id.iv_avatar1)
    ImageView avatar1;

    @Bind(R.id.iv_avatar2)
    ImageView avatar2;

    @Bind(R.id.iv_avatar3)
    ImageView avatar3;

    @Bind(R.id.iv_avatar4)
    ImageView avatar4;

    @Bind(R.id.iv_avatar5)
    ImageView avatar5;

    @Bind(R.id.iv_avatar6)
    ImageView avatar6;

    @Bind(R.id.ll_window_root)
    View windowRoot;

    @Bind(R.id.v_dash)
    View dashView;

    @Bind(R.id.ll_check_in_mode_content)
    View checkInModeContent;

    @Bind(R.id.ll_share_mode_content)
    View shareModeContent;

    @Bind(R.id.fl_pop_up_placeholder)
    View popupPlaceHodler;

    @Bind(R.id.fl_float_content)
    View floatContent;

    @Bind(R.id.iv_bg_cover)
    View bgCover;

    @Bind(R.id.rl_get_free_lesson_btn)
    View getFreeLessonBtn;

    @Bind(R.id.iv_share_btn)
    ImageView shareBtnView;

    @Bind(R.id.iv_share_btn_bg)
    ImageView shareBtnBgView;

    @Bind(R.id.iv_user_avatar)
    ImageView userAvatar;

    @Bind(R.id.iv_qrcode_img)
    ImageView qrcode;

    @Bind(R.id.div_capture_container)
    View captureContent;

    /**
     * Bundle keys shared by newInstance, which writes them, and getParams, which reads them back.
     */
    private static final String PARAM_DATA_KEY = "param_key";
    private static final String PARAM_HAS_CHECKED_IN_KEY = "param_has_checked_in_key";
    /**
     * File name handed to ColorUtils.saveToFile for the captured share image.
     */
    private static final String TEMP_IMG_FILE_NAME = "temp_check_in_img";

    /**
     * Data shown by the dialog. It comes from the arguments and is replaced when onResume
     * refetches. It stays null if the arguments could not be read, and then initData draws
     * nothing.
     */
    private CheckInBean mData;
    private NewSharePopup sharePopup;
    private DisposableHolder mDisposable;
    /**
     * Set once by changeMode and never reset in this class. While true, it blocks show() from
     * placing the free-lesson button.
     */
    private boolean hasChangedMode;
    /**
     * Guards show() so the free-lesson button is positioned once per show/hide cycle. hide()
     * clears it.
     */
    private boolean hasShowFreeClassPopup;
    private CheckInNumAnimHelper mNumHelper;
    /**
     * Path of the captured share image. It is filled on the first share and reused by every later
     * share from this instance.
     */
    private String mImageUri;
    /**
     * Drawable id chosen in onCreate by day of week. It is used whenever the bean has no
     * background URL or the bitmap fails to load.
     */
    private int mDefaultCheckInImageResource;
    /**
     * Holds avatar1 to avatar6 in that order. Index i shows signedUserAvatars[i].
     */
    private List<ImageView> avatarViewList = new ArrayList<>();
    private boolean hasCheckedIn;
    /**
     * True until the first onResume finishes. That first resume only adjusts the window, and every
     * later resume refetches check-in data.
     */
    private boolean isFirst = true;

    /**
     * Passes the bean through a Bundle with putSerializable, so CheckInBean must be Serializable.
     * The arguments are also what a recreated fragment reads back in getParams.
     */
    public static CheckInDialogFragment newInstance(CheckInBean data, boolean hasCheckedIn) {
        CheckInDialogFragment fragment = new CheckInDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_DATA_KEY, data);
        bundle.putBoolean(PARAM_HAS_CHECKED_IN_KEY, hasCheckedIn);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null manager is ignored. Once the manager's state is saved, show would throw on committing
     * the transaction, so the call is silently skipped and nothing is shown.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }

        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, tag);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParams must run before initData, because initData and refreshViewData read mData and
        // hasCheckedIn.
        getParams();

        mDefaultCheckInImageResource = getCheckInDefaultImageResource();
    }

    @OnClick(R.id.close_btn)
    public void dismissDialog(View view) {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with container as parent lets the dialog host attach the view.
        // ButterKnife.bind must come before CheckInNumAnimHelper and initViews, since both use the
        // bound views.
        View view = inflater.inflate(R.layout.fragment_check_in_dialog, container);
        ButterKnife.bind(this, view);
        mNumHelper = new CheckInNumAnimHelper(view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Window setup failures are caught and only printed, so initData still runs even if
        // getDialog() or its window is null.
        try {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置背景透明
            Window window = getDialog().getWindow();
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(colorDrawable);
            // 设置位置
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            // Width is set to the full screen width in pixels. onResume later overrides it with
            // MATCH_PARENT on the first resume.
            layoutParams.width = DisplayUtils.getScreenWidth(getContext());
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filling data here, after onCreateView, guarantees the bound fields exist.
        initData();
    }

    public void initViews() {
        // Forces the root to exactly the screen's width and height in pixels, whatever the
        // container would give it.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(getContext()),
                DisplayUtils.getScreenHeight(getContext()));
        windowRoot.setLayoutParams(layoutParams);

        dashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The add order defines the avatar mapping used by showAvatars. Calling initViews again
        // would append the same six views a second time.
        avatarViewList.add(avatar1);
        avatarViewList.add(avatar2);
        avatarViewList.add(avatar3);
        avatarViewList.add(avatar4);
        avatarViewList.add(avatar5);
        avatarViewList.add(avatar6);

        // The fragment itself receives show and hide from CheckInInfoView when it wants the
        // free-class popup.
        checkInInfoView.setShowFreeClassPopupListener(this);
    }

    @OnClick(R.id.rl_challenge_btn)
    public void gotoChallengeUrl() {
        // The analytics event is sent before the URL check, so it is logged even when there is
        // nothing to open.
        BIUtils.onEventWithParams(getActivity(), "class_punchCard_misson", new String[]
                {"user_state"}, new
                String[]{UserSessionManager.getInstance().getUserState()});
        if (mData != null && !TextUtils.isEmpty(mData.challengeUrl)) {
            ClassNavigator.openUrl(getContext(), mData.challengeUrl);
        } else {
            AppLogger.log(TAG, "no challenge url");
        }
    }

    @OnClick(R.id.rl_get_free_lesson_btn)
    public void clickGetFreeLessonBtn() {
        BIUtils.onEvent(getActivity(), "class_punchCard_circle");
        // Opens only with a loaded bean and a non-empty freeClassUrl. Otherwise it just logs, and
        // the tap has no visible effect.
        if (mData != null && !TextUtils.isEmpty(mData.freeClassUrl)) {
            FreeClassLauncher.launch(getContext(), mData.freeClassUrl);
        } else {
            AppLogger.log(TAG, "check in dialog: check in bean is null or get free class url is empty");
        }
    }

    @OnClick(R.id.iv_share_btn)
    public void clickShareBtn() {
        BIUtils.onEventWithParams(getActivity(), "class_punchCard_image", new String[]
                {"user_state"}, new
                String[]{UserSessionManager.getInstance().getUserState()});
        // changeMode runs first so the share-mode layout and the 310x420 dp capture area are in
        // place before the popup offers share or save.
        changeMode();
        showSharePopup();
    }

    public void showSharePopup() {
        // The placeholder is shown for as long as the popup is up. The dismiss listener hides it
        // again.
        popupPlaceHodler.setVisibility(View.VISIBLE);
        // The popup is built once and reused, so its animation style and listeners are set only on
        // the first call.
        if (sharePopup == null) {
            sharePopup = new NewSharePopup(this, false);
            sharePopup.setAnimationStyle(R.style.BottomPopupWindow);

            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupPlaceHodler.setVisibility(View.GONE);
                }
            });

            sharePopup.setShareListener(this);
        }

        sharePopup.showAtLocation(popupPlaceHodler, Gravity.BOTTOM, 0, 0);
    }

    public void changeMode() {
        // No method here switches back, so this is a one-way move into share mode.
        hasChangedMode = true;
        floatContent.setVisibility(View.GONE);
        checkInModeContent.setVisibility(View.GONE);
        bgGaussianBlur.setVisibility(View.GONE);
        bgCover.setVisibility(View.GONE);
        shareModeContent.setVisibility(View.VISIBLE);

        // 截屏内容变化
        ViewGroup.LayoutParams captureContentLayoutParams = captureContent.getLayoutParams();
        // captureContent is what ColorUtils.captureView snapshots for sharing and saving, so this
        // 310x420 dp size is the size of the produced image.
        captureContentLayoutParams.width = DisplayUtils.dpToPx(getContext(), 310);
        captureContentLayoutParams.height = DisplayUtils.dpToPx(getContext(), 420);
        captureContent.setLayoutParams(captureContentLayoutParams);
    }

    private void initData() {
        // Returns with all views left at their layout defaults when the arguments held no bean.
        if (mData == null) {
            return;
        }

        // 设置背景, 如果后台没有给出背景图或者背景图加载失败, 显示默认的id对应的图片
        if (!TextUtils.isEmpty(mData.backgroundUrl)) {
            // The bitmap is loaded inline on the calling thread, here the main thread during
            // onViewCreated.
            Bitmap bitmap = ImageLoaderHelper.loadBitmap(mData.backgroundUrl, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                try {
                    // A blur failure is caught so the sharp background below is still set. Only
                    // the blurred layer stays empty.
                    Bitmap gaussianBlurBitmap = BlurBuilder.from(getContext())
                            .setScale(0)
                            .setRadius(20)
                            .blur(bitmap);
                    bgGaussianBlur.setImageBitmap(gaussianBlurBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bgImage.setImageBitmap(bitmap);
            } else {
                // When the URL gives no bitmap, both layers fall back to the weekday default
                // image. The URL is still passed to ImageLoaderHelper.display with no target view.
                bgGaussianBlur.setImageBitmap(BlurBuilder.from(getContext()).fromResource(mDefaultCheckInImageResource));
                bgImage.setImageResource(mDefaultCheckInImageResource);

                ImageLoaderHelper.display(mData.backgroundUrl, null);
            }
        } else {
            bgGaussianBlur.setImageBitmap(BlurBuilder.from(getContext()).fromResource(mDefaultCheckInImageResource));
            bgImage.setImageResource(mDefaultCheckInImageResource);
        }

        if (mData.calendarInfo != null) {
            String calendarStr = DateUtils.formatDate(mData.calendarInfo.time, "yyyy/M/d");
            calendarText.setText(calendarStr);
            String lunerDate;
            // A non-empty holidayString is shown in place of the computed lunar date.
            if (TextUtils.isEmpty(mData.calendarInfo.holidayString)) {
                lunerDate = DateUtils.getLunarDate(getContext(), mData.calendarInfo.time);
            } else {
                lunerDate = mData.calendarInfo.holidayString;
            }
            chineseCalendarText.setText(lunerDate);

            try {
                // calendarStr has the form year/M/d without zero padding. A month part of "3"
                // gives index 2 into check_in_chinese_month, and the day part is shown as is. A
                // bad array size or format is caught and leaves these three views unchanged.
                String[] calendars = calendarStr.split("/");
                String[] monthNames = getResources().getStringArray(R.array.check_in_chinese_month);

                monthView.setText(monthNames[Integer.parseInt(calendars[1]) - 1]);
                dayView.setText(calendars[2]);

                dateWeekView.setText(lunerDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Already checked in shows the total at once. Otherwise the count is set with the flag
        // true and the animation is started 500 ms later.
        if (hasCheckedIn) {
            mNumHelper.setCount(mData.totalSignInCount, false);
        } else {
            mNumHelper.setCount(mData.totalSignInCount, true);
            playNumAnimation();
        }

        // refreshViewData needs mData.userInfo to be non-null, since it reads avatar and userName
        // from it without a check.
        refreshViewData();
    }

    private void playNumAnimation() {
        // The delay lets the dialog finish appearing first. observeOn moves playAnimation to the
        // main thread, and the subscription is kept so onDestroy can cancel it.
        getDisposable().add(Observable.just("").delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {

                    @Override
                    public void onNext(Object o) {
                        animateNum((String) o);
                    }

                    public void animateNum(String o) {
                        mNumHelper.playAnimation();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private void showAvatars() {
        // With no avatars the method returns before the loop, so all six views keep whatever
        // visibility the layout or an earlier call gave them.
        if (mData.signedUserAvatars == null || mData.signedUserAvatars.length <= 0) {
            return;
        }

        int avatarCount = mData.signedUserAvatars.length;

        // Only the first six avatars can be shown. With 4 URLs, views 1 to 4 get images and views
        // 5 and 6 are GONE. With 9 URLs, the last 3 are ignored.
        for (int i = 0; i < avatarViewList.size(); i ++) {
            ImageView avatarImg = avatarViewList.get(i);
            if (i < avatarCount) {
                avatarImg.setVisibility(View.VISIBLE);

                ImageLoaderHelper.display(mData.signedUserAvatars[i], avatarImg,
                        ImageLoaderHelper.createOptions(R.drawable.home_icon_userblank));
            } else {
                avatarImg.setVisibility(View.GONE);
            }
        }
    }

    public void getParams() {
        try {
            // Any failure, such as missing arguments, is caught, leaving mData null and
            // hasCheckedIn false.
            mData = (CheckInBean) getArguments().get(PARAM_DATA_KEY);
            hasCheckedIn = getArguments().getBoolean(PARAM_HAS_CHECKED_IN_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears and disposes every subscription added through getDisposable, then drops the
        // holder.
        clearDisposable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the share button images follow the latest config each time the
        // dialog comes back.
        setShareBtnImages();

        if (!isFirst) {
            // Refetches check-in data for today's date on each resume after the first. This picks
            // up changes made while the user was on a page opened from this dialog.
            getDisposable().add(CheckInApi.fetchCheckIn(DateUtils.toDateString(System.currentTimeMillis()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {

                        @Override
                        public void onNext(Object o) {
                            onDataLoaded((BaseDataBean) o);
                        }

                        public void onDataLoaded(BaseDataBean obj) {
                            // Only a successful response whose data is a CheckInBean replaces
                            // mData. Failures and errors keep the old data on screen.
                            if (obj != null && obj.isSuccess() && obj.data instanceof CheckInBean) {
                                mData = (CheckInBean) obj.data;
                                refreshViewData();

                                // Posts the new bean so other listeners can update. Background,
                                // dates and the count animation are not redrawn, only
                                // refreshViewData runs.
                                EventBus.getDefault().post(new CheckInUpdatedEvent(mData));
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } else {
            try {
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                // -1 is WindowManager.LayoutParams.MATCH_PARENT. It replaces the pixel width set
                // in onViewCreated once the window exists.
                layoutParams.width = -1;
                window.setAttributes(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        isFirst = false;
    }

    public void setShareBtnImages() {
        getDisposable().add(CheckInConfigRepository.getInstance().fetchConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {

                    @Override
                    public void onNext(Object o) {
                        applyShareConfig((CheckInConfig) o);
                    }

                    public void applyShareConfig(CheckInConfig config) {
                        // Each image URL is applied only when non-empty, so an empty config leaves
                        // the layout's own share button images.
                        if (!TextUtils.isEmpty(config.buildBtn)) {
                            ImageLoaderHelper.display(config.buildBtn, shareBtnView, ImageLoaderHelper.createOptions(-1), new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // If the remote button image fails, the bundled
                                    // check_in_share_btn drawable is shown instead.
                                    shareBtnView.setImageResource(R.drawable.check_in_share_btn);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Returns when the fragment has no context, so a load that
                                    // finishes after detaching does not build a drawable.
                                    if (loadedImage == null || getContext() == null) {
                                        return;
                                    }

                                    // The image is scaled down with size argument 128, and that
                                    // copy is handed with the original to createBlurredDrawable.
                                    Bitmap compressedBitmap = ColorUtils.scaleBitmap(loadedImage, 128);
                                    shareBtnView.setImageDrawable(ColorUtils.createBlurredDrawable(getContext(), loadedImage, compressedBitmap));
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }

                        if (!TextUtils.isEmpty(config.buildBtnBg)) {
                            ImageLoaderHelper.display(config.buildBtnBg, shareBtnBgView, ImageLoaderHelper.createOptions(-1));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Redraws only the parts that onResume's refetch can change: avatars, today's count, nodes,
     * user info, QR code, total and ranking. Callers must ensure mData is non-null.
     */
    public void refreshViewData() {
        showAvatars();
        // The string resource is a format pattern that takes today's count as a string.
        todayTotalLearnText.setText(String.format(getString(R.string.check_in_today_total_learn), String.valueOf(mData.signInCountToday)));
        checkInInfoView.setCheckInNodes(mData.checkInNodes);
        ImageLoaderHelper.display(mData.userInfo.avatar, userAvatar, ImageLoaderHelper.createOptions(R.drawable.home_icon_userblank));
        userNickname.setText(mData.userInfo.userName);

        ImageLoaderHelper.display(mData.qrCodeUrl, qrcode, ImageLoaderHelper.createOptions(R.drawable.sign_share_qr));

        totalCount.setText(String.valueOf(mData.totalSignInCount));
        myNumView.setText(String.valueOf(mData.signInRanking));
    }

    /**
     * Creates the holder on first use and again after clearDisposable has set it to null.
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

    /**
     * Once the holder is set to null, a later getDisposable returns a fresh holder rather than the
     * disposed one.
     */
    protected void clearDisposable() {
        if (mDisposable != null) {
            mDisposable.clear();
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * Captures and saves the card only on the first share. Later shares reuse mImageUri, so they
     * send the same file even if the views changed since.
     */
    private ShareModel getShareModel() {
        ShareModel shareModel = ShareModel.create();
        if (TextUtils.isEmpty(mImageUri)) {
            mImageUri = saveImageToDisk();
        }

        shareModel.imageUrl = mImageUri;
        return shareModel;
    }

    private String saveImageToDisk() {
        // Captures the share-mode card laid out by changeMode and writes it to the temp file. The
        // bitmap is recycled after saving because only the path is kept.
        Bitmap bitmap = ColorUtils.captureView(getDialog(), captureContent, DisplayUtils.dpToPx(getContext(), 5));
        String filepath = ColorUtils.saveToFile(bitmap, TEMP_IMG_FILE_NAME);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return filepath;
    }

    /**
     * The background URL is what the share events report under the "link" key. It is null when
     * there is no bean.
     */
    private String getCheckInImage() {
        if (mData != null) {
            return mData.backgroundUrl;
        }

        return null;
    }

    /**
     * Each share callback logs its own target label, then hands ShareManager the cached capture
     * from getShareModel.
     */
    @Override
    public void onShareWechat() {
        BIUtils.onEventWithParams(getActivity(), "class_punchCard_image_shareTo", new
                String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance()
                .getUserState(), "wechat", getCheckInImage()});
        ShareManager.instance(getContext()).shareToWXFriends(getActivity(), getShareModel());
    }

    @Override
    public void onShareWechatMoment() {
        BIUtils.onEventWithParams(getActivity(), "class_punchCard_image_shareTo", new
                String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance()
                .getUserState(), "moments", getCheckInImage()});
        ShareManager.instance(getContext()).shareToWXCircle(getActivity(), getShareModel());
    }

    @Override
    public void onShareWeibo() {
        BIUtils.onEventWithParams(getActivity(), "class_punchCard_image_shareTo", new
                String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance()
                .getUserState(), "sina", getCheckInImage()});
        ShareManager.instance(getContext()).shareToSinaWeibo(getActivity(), getShareModel());
    }

    @Override
    public void onShareQq() {
        BIUtils.onEventWithParams(getActivity(), "class_punchCard_image_shareTo", new
                String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance()
                .getUserState(), "QQ", getCheckInImage()});
        ShareManager.instance(getContext()).shareToQQ(getActivity(), getShareModel());
    }

    @Override
    public void onShareQqZone() {
        BIUtils.onEventWithParams(getActivity(), "class_punchCard_image_shareTo", new
                String[]{"user_state", "towhere", "link"}, new String[]{UserSessionManager.getInstance()
                .getUserState(), "Qzone", getCheckInImage()});
        ShareManager.instance(getContext()).shareToQZone(getActivity(), getShareModel());
    }

    @Override
    public void onSave() {
        BIUtils.onEvent(getActivity(), "class_punchCard_image_save");
        String imageName = "HJCheckIn" + System.currentTimeMillis();
        Bitmap bitmap = ColorUtils.captureView(getDialog(), captureContent, DisplayUtils.dpToPx(getContext(), 5));
        // An empty path from saveToAlbum counts as failure and shows the failure toast.
        String path = ColorUtils.saveToAlbum(getContext(), bitmap, imageName, true);
        if (!TextUtils.isEmpty(path)) {
            HJToast.show(R.string.check_in_save_album_success);
        } else {
            HJToast.show(R.string.check_in_save_album_failed);
        }
    }

    /**
     * Called by CheckInInfoView to float the free-lesson button over view. It is refused in share
     * mode or while the button is already shown.
     */
    @Override
    public void show(final View view) {
        if (hasChangedMode || hasShowFreeClassPopup) {
            return;
        }

        hasShowFreeClassPopup = true;

        floatContent.setVisibility(View.VISIBLE);
        // The button is disabled and fully transparent during the one-second delay, so it cannot
        // be tapped before it has been positioned.
        getFreeLessonBtn.setEnabled(false);
        getFreeLessonBtn.setAlpha(0.0f);
        // Waiting one second lets view get its final size and window location before they are
        // measured.
        getDisposable().add(Observable.just(view)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {

                    @Override
                    public void onNext(Object o) {
                        positionFreeLessonButton((View) o);
                    }

                    public void positionFreeLessonButton(View o) {
                        // Checked again after the delay, because the user may have entered share
                        // mode in the meantime.
                        if (hasChangedMode) {
                            return;
                        }
                        View targetView = o;
                        int viewWith = targetView.getWidth();
                        int viewHeight = targetView.getHeight();

                        int[] floatViewLocation = new int[2];
                        floatContent.getLocationInWindow(floatViewLocation);

                        int[] targetViewLocation = new int[2];
                        targetView.getLocationInWindow(targetViewLocation);

                        // Converts from window coordinates into floatContent's space. A view at
                        // x=200 with width 100, over floatContent at x=20, gives 200+50-20=230. A
                        // button 80 wide then gets leftMargin 230-40=190, centring it over the
                        // view.
                        int targetXOnFloatView = targetViewLocation[0] + viewWith / 2 - floatViewLocation[0];
                        int targetYOnFloatView = targetViewLocation[1] - floatViewLocation[1];

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getFreeLessonBtn.getLayoutParams();
                        params.leftMargin = targetXOnFloatView - getFreeLessonBtn.getWidth() / 2;
                        // The top margin puts the button's bottom edge 8 dp below the view's top
                        // edge. It assumes getFreeLessonBtn sits in a parent whose params are
                        // MarginLayoutParams.
                        params.topMargin = targetYOnFloatView - getFreeLessonBtn.getHeight() + DisplayUtils.dpToPx(getContext(), 8);
                        getFreeLessonBtn.setLayoutParams(params);
                        getFreeLessonBtn.setAlpha(1.0f);
                        getFreeLessonBtn.setEnabled(true);
                        getFreeLessonBtn.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_hjdialog_enter));
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private int getCheckInDefaultImageResource() {
        try {
            TypedArray typedArray = getResources().obtainTypedArray(R.array.check_in_default_resource_ids);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and day-1 indexes the 7-entry
            // array. A Wednesday gives 4 and index 3. The range check resets anything else to 1.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if (day < 1 || day > 7) {
                day = 1;
            }

            // An index with no resource yields id 0. Only a thrown exception leads to the
            // sign_share_defaultbg7 fallback.
            int id = typedArray.getResourceId(day - 1, 0);
            typedArray.recycle();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.sign_share_defaultbg7;
    }

    @Override
    public void hide() {
        // Clearing the flag lets the next show() call place the button again. The button's own
        // alpha and enabled state are left as they are.
        hasShowFreeClassPopup = false;
        floatContent.setVisibility(View.GONE);
    }
}
