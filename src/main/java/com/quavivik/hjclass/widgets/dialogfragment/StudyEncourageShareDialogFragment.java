/*
 * Shows an encouragement dialog for a course once, at the bottom of the screen with a rotating
 * light image, and opens a share popup 200 ms after the view is created. The static isShow entry
 * point asks shouldShow, then builds the fragment with the course id in its arguments. onCreate
 * copies that id and builds the share link and word into static fields that the share and save
 * handlers read later. Every onResume clears the course's flags, so shouldShow then returns false
 * for that id. Saving renders an off-screen layout with the avatar, user name and a QR code of the
 * link into a bitmap, but only after the avatar has loaded.
 */
package com.quavivik.hjclass.widgets.dialogfragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.NewSharePopup;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import common.ApiUrls;
import o.ClassKeyUtils;
import o.ClassHomepageUtils;
import o.DisplayUtils;
import o.AccountManager2;
import o.AppPreferences;
import o.FirstStudyManager;
import o.ImageLoaderHelper;
import o.ColorUtils;
import butterknife.OnClick;
import o.QrCodeUtils;
import o.UserInfoManager;

public class StudyEncourageShareDialogFragment extends BaseDialogFragment implements NewSharePopup
        .ShareActionListener {


    private static Boolean isShow = true;

    /**
     * The same tag is used to add the dialog in showFragment and is returned by getTAG.
     */
    public static final String TAG = StudyEncourageShareDialogFragment.class.getSimpleName();

    @Bind(com.quavivik.R.id.iv_close)
    ImageView mIvClose;

    @Bind(R.id.iv_animi_light)
    ImageView mIvAnimiLight;

    @Bind(R.id.fl_pop_up_placeholder)
    View popupPlaceHodler;

    private NewSharePopup sharePopup;



    @Bind(R.id.ll_window_root)
    View windowRoot;


    /**
     * The key literal is the same string as PARAM_CLASSID_KEY, which getParams reads back.
     */
    public static StudyEncourageShareDialogFragment newInstance(String classId) {
        StudyEncourageShareDialogFragment fragment = new StudyEncourageShareDialogFragment();
        Bundle args = new Bundle();
        args.putString("param_key", classId);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String PARAM_CLASSID_KEY = "param_key";

    /**
     * These are static, so all instances share them; each onCreate overwrites them, and the share
     * handlers send whatever was written last.
     */
    private static String classId;

    private static String url;
    private static String word;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // classId must be set here, before initViews reports it and before onResume writes the
        // flags under its key.
        getParams();
        initDate();
    }

    /**
     * Limits the window sizing in onResume to the first resume; onResume sets it to false at its
     * end.
     */
    boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_study_encourage, container);
        // Binding must come before initViews, which resizes windowRoot.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }



    /**
     * Does nothing when the manager is null or when shouldShow returns false for the course.
     */
    public static void isShow(FragmentManager fm, String classId) {
        if (fm == null) {
            return;
        }
        if (shouldShow(classId)) {
            // 显示鼓励弹窗
            showFragment(fm, classId);
        }
    }

    /**
     * 查询当前课程是否显示鼓励弹窗
     * @param classId 课程id
     * @return true显示 false不显示
     */
    public static boolean shouldShow(String classId) {
        // Both checks must pass: the first-study flag for the course key is still set and the
        // course is not yet marked shown. onResume flips both, so after one resume this returns
        // false.
        return FirstStudyManager.getInstance().getFlag(ClassKeyUtils.toKey(classId)) && !ClassHomepageUtils.isClassShown(classId);
    }

    public void getParams() {
        // Relies on the arguments that newInstance sets.
        classId = getArguments().getString(PARAM_CLASSID_KEY);
    }

    private static void showFragment(FragmentManager fm, String classId) {
        StudyEncourageShareDialogFragment dialog = StudyEncourageShareDialogFragment.newInstance(classId);
        dialog.showDialog(fm, TAG);
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
    }

    private void initViews() {
        // Sizes the root layout to the full screen width and height, whatever size the dialog
        // window has.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(getContext()),
                DisplayUtils.getScreenHeight(getContext()));
        windowRoot.setLayoutParams(layoutParams);
        BIUtils.trackEvent(getActivity(), "firststudy_show",
                new String[]{"class_id"}, new String[]{classId});

        // Caches the share icon so that getShareModel can attach its path.
        saveSharePic();
    }


    private void initDate() {
        String shareUrl = ApiUrls.FIRST_STUDY_SHARE_URL;
        // The link is filled with the user id and the current time in milliseconds, so each
        // onCreate builds a different link.
        url = String.format(shareUrl, AccountManager2.getUserId(), System.currentTimeMillis());

        // Passed to NewSharePopup the first time the popup is created.
        word = AppPreferences.getInstance(getContext()).getString("key_first_learn_word");

    }


    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            try {
                // Any exception while adjusting the window is printed and skipped, so the flags
                // below are still cleared.
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

                window.setAttributes(wlp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 标记当前课程已显示过鼓励弹窗
        FirstStudyManager.getInstance().putFlag(ClassKeyUtils.toKey(classId), false);
        // Runs on every resume, not only the first.
        ClassHomepageUtils.markClassShown(classId);
        isFirst = false;

    }


    public void showSharePopup() {
        // The delayed call from onViewCreated can run after the fragment has been detached;
        // getContext() is then null, and nothing is shown.
        if (null == getContext()) {
            return;
        }

        // The popup is built once and reused; later calls only show it again.
        if (null == sharePopup) {
            sharePopup = new NewSharePopup(this, word);
            sharePopup.setAnimationStyle(R.style.BottomPopupWindow);
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupPlaceHodler.setVisibility(View.GONE);
                }
            });
            sharePopup.setShareListener(this);
        }
        // Anchored to the placeholder view; bottom gravity with zero offsets puts it at the bottom
        // edge.
        sharePopup.showAtLocation(popupPlaceHodler, Gravity.BOTTOM, 0, 0);

    }


    private void startAnimi() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_360_in_5s);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator gives the rotation a constant speed.
        operatingAnim.setInterpolator(lin);

        mIvAnimiLight.startAnimation(operatingAnim);
    }

    /**
     * savedPicPth is set only when savePic finishes rendering; together with hasnotifyAlbum it
     * decides whether a later save can skip rendering.
     */
    String savedPicPth = null;
    String saveiconPath = null;

    private void saveSharePic() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_study_share_icon);

        // The path may be null; getShareModel sets imageUrl only when it is not.
        saveiconPath = ColorUtils.saveBitmapToCache(bitmap, "first_study_share_icon");

    }


    @OnClick(R.id.iv_close)
    public void dismissDialog(View view) {

        // classId is static, so it is still available for the close event after dismiss.
        dismiss();

        BIUtils.trackEvent(getActivity(), "firststudy_close",
                new String[]{"class_id"}, new String[]{classId});

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
            //去掉dialog的标题
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent background lets the layout's own shapes show, and the window sits at
            // the bottom at full screen width; onResume sets the width again on the first resume.
            Window window = this.getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.HjDialogWindowAnim);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = DisplayUtils.getScreenWidth(getContext());

            window.setAttributes(wlp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        startAnimi();

        //延时弹出分享弹窗
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // showAtLocation needs the anchor view to be attached to a window, which it is not
                // yet during onViewCreated, so the popup is opened after a 200 ms delay on the
                // main looper.
                showSharePopup();
            }
        }, 200);

    }

    @Override
    public void onShareWechat() {
        // Each share handler logs firststudy_share with the course id and a target label, then
        // shares a model built from the static link.
        BIUtils.trackEvent(getActivity(), "firststudy_share", new String[]{"class_id", "towhere"},
                new String[]{classId, "wechat"});
        ShareManager.instance(getContext()).shareToWXFriends(getActivity(),
                getShareModel(url));
    }

    @Override
    public void onShareWechatMoment() {
        BIUtils.trackEvent(getActivity(), "firststudy_share", new String[]{"class_id", "towhere"},
                new String[]{classId, "moments"});
        ShareManager.instance(getContext()).shareToWXCircle(getActivity(),
                getShareModel(url));
    }

    @Override
    public void onShareWeibo() {
        BIUtils.trackEvent(getActivity(), "firststudy_share", new String[]{"class_id", "towhere"},
                new String[]{classId, "sina"});
        ShareManager.instance(getContext()).shareToSinaWeibo(getActivity(),
                getShareModel(url));
    }

    @Override
    public void onShareQq() {
        BIUtils.trackEvent(getActivity(), "firststudy_share", new String[]{"class_id", "towhere"},
                new String[]{classId, "QQ"});
        ShareManager.instance(getContext()).shareToQQ(getActivity(),
                getShareModel(url));
    }

    @Override
    public void onShareQqZone() {
        BIUtils.trackEvent(getActivity(), "firststudy_share", new String[]{"class_id", "towhere"},
                new String[]{classId, "Qzone"});
        ShareManager.instance(getContext()).shareToQZone(getActivity(),
                getShareModel(url));
    }

    @Override
    public void onSave() {
        BIUtils.trackEvent(getActivity(), "firststudy_save",
                new String[]{"class_id"}, new String[]{classId});
        savePic();
    }

    private ShareModel getShareModel(String url) {
        ShareModel shareModel = ShareModel.create();
        // The title is the user name followed by the string resource.
        shareModel.shareTitle = AccountManager2.getUserName() + getString(R.string.first_study_share_tile);
        shareModel.description = getString(R.string.first_study_share_des);
        shareModel.link = url;
        if (null != saveiconPath) {
            shareModel.imageUrl = saveiconPath;
        }
        return shareModel;
    }

    boolean hasnotifyAlbum = false;

    private void savePic() {
        // Both a non-empty path and the flag are needed to skip rendering. Example: after a
        // successful save, a second tap only shows the success toast.
        if (!TextUtils.isEmpty(savedPicPth) && hasnotifyAlbum) {
            HJToast.show(R.string.check_in_save_album_success);
            return;
        }
        final View sharePicLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_study_encourage_share_layout, null);
        final RoundImageView headerIcon = (RoundImageView) sharePicLayout.findViewById(R.id.bigStudyHeaderUserIcon);
        final TextView nameView = (TextView) sharePicLayout.findViewById(R.id.tv_name);
        final ImageView qrImageView = (ImageView) sharePicLayout.findViewById(R.id.iv_code);
        //handle header icon
        final String usericon = UserInfoManager.getInstance().getAvatarUrl();

        // The avatar URL must be non-null, non-empty and not the literal text "null"; otherwise
        // this method does nothing and shows no toast.
        if (usericon != null && usericon.length() > 0 && !usericon.equals("null")) {
            ImageLoaderHelper.loadImage(usericon, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    HJToast.show(R.string.check_in_save_album_failed);
                }

                // Saving happens only here. If the avatar fails to load, nothing is saved and the
                // failure toast is shown; if it is cancelled, nothing is saved and no toast is shown.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    headerIcon.setImageBitmap(loadedImage);
                    nameView.setText(AccountManager2.getUserName());
                    Bitmap logoBitmap = BitmapFactory.decodeResource(MainApplication.getContext().getResources(), R.drawable.qr_logo);
                    //handle qrcode
                    if (!TextUtils.isEmpty(url)) {
                        // Draws the share link as a 100 by 100 QR code with a logo in it; when the
                        // link is empty, the layout's own image stays.
                        qrImageView.setImageDrawable(new BitmapDrawable(QrCodeUtils.createQrCode(url, 100, 100, logoBitmap)));
                    }

                    // Renders the detached layout at 360 by 640 dp converted to pixels; at a
                    // density of 2.0 that is 720 by 1280 px.
                    Bitmap bitmap = ColorUtils.createBitmapFromView(sharePicLayout, DisplayUtils.dp2px(MainApplication.getContext(), 360.0F),
                            DisplayUtils.dp2px(MainApplication.getContext(), 640.0F));
                    savedPicPth = ColorUtils.saveBitmapToAlbum(MainApplication.getContext(), bitmap, null, true);
                    // The flag is set even when the save fails. The path is then empty, so the
                    // check at the top of savePic fails and the next tap renders again.
                    hasnotifyAlbum = true;

                    if (!TextUtils.isEmpty(savedPicPth)) {
                        HJToast.show(R.string.check_in_save_album_success);
                    } else {
                        HJToast.show(R.string.check_in_save_album_failed);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    }



    @Override
    public String getTAG() {
        // Returns the same tag that showFragment uses to add the dialog.
        return TAG;
    }


}
