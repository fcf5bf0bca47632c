/*
 * Shows the intro screen for one trial class. onCreate reads the "class_id" extra and finishes if
 * it is missing; otherwise it starts a loader when the network is up. When the loader returns a
 * model with status 0, the activity keeps it, shows the content and a one-time guide, then fills
 * the image, title and description and puts a summary fragment in the content area. The down and
 * up buttons swap that area between the summary fragment and an info fragment, and isInfo tracks
 * which one is showing. Share and buy read fields from the loaded model, refresh reloads, and a
 * right swipe closes the screen.
 */
package com.quavivik.hjclass.activity.intro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.ClassExperienceLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import common.ActivityTransitionUtils;
import common.AppLogger;
import common.ImageLoaderUtils;
import common.NetworkUtils;
import common.PreferenceUtils;
import common.SwipeTouchListener;

public class ClassExperienceIntroActivity extends BaseSherlockFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<ClassModel> {

    /**
     * True while the info fragment holds the content area; showInfo, showSummary and initData set
     * it, and onResume reads it to pick which fragment to reattach.
     */
    private boolean isInfo = false;
    private boolean isReload = false;
    private Button classIntroHomeBuy;
    private LinearLayout emptyViewLinearLayout;

    /**
     * classId comes from the intent; classFormalId comes from the loaded model and stays null
     * until a load has succeeded.
     */
    private String classId, classFormalId;
    /**
     * Set only by a successful onLoadFinished; the share, down and up clicks do nothing while it
     * or its class_detail is null.
     */
    private ClassModel model;
    private String className;
    private ImageView classImg, classIntroHomeDown, classIntroHomeUp;
    private TextView classDescription;
    private TextView tag1, tag2, tag3, tag4, tag5;
    private RelativeLayout introHomeRelativeLayout;
    private static final int DEFAULT_LOADER = 1;
    private LoaderManager mLoaderManager;
    private ClassExperienceLoader mClassExperienceLoader;
    private ScrollView mScrollView;
    private DisplayImageOptions imageLoadOptions;
    /**
     * Created once and reused; showInfo replaces its arguments before each display.
     */
    private ClassExperienceIntroInfoFragment mClassExperienceIntroInfoFragment = new ClassExperienceIntroInfoFragment();
    /**
     * Stays null until initData runs, so onResume shows nothing before the first successful load.
     */
    private ClassExperienceInfoSummaryFragment mClassExperienceInfoSummaryFragment;
    private ImageButton back, shareBtn;
    private TextView titleTv;

    /**
     * Key for the model in the fragments' arguments; the info fragment reads the same literal
     * "class_model".
     */
    public static final String DEFAULT_CLASS_MODE = "class_model";
    public static final String OFFICIAL_CLASS_ID = "experienceClass";
    public static final String OBJECT = "classDetail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classId = getIntent().getStringExtra("class_id");

        // Without an id the screen finishes before setContentView, so initViews and the loader
        // never run.
        if (classId == null) {
            HJToast.show(R.string.error_parameter);
            finish();
            return;
        }
        setContentView(R.layout.activity_class_intro_home);
        initViews();
        mLoaderManager = getSupportLoaderManager();
        // When offline no loader is created; refresh later starts one with restartLoader.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoaderManager.initLoader(DEFAULT_LOADER, null, this);
        } else {
            changeEmptyView(2);
        }
    }

    public static String tag = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the replace for the current mode each time the screen resumes, so the content
        // area matches isInfo.
        if (isInfo) {
            if (mClassExperienceIntroInfoFragment != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.class_intro_home_content, mClassExperienceIntroInfoFragment).commitAllowingStateLoss();
        } else {
            if (mClassExperienceInfoSummaryFragment != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.class_intro_home_content, mClassExperienceInfoSummaryFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.debug("jdoe ClassExperienceInfoActivitys onDestroy() ");
    }

    /**
     * Looks up the views and sends the back, share, down, up and buy clicks to this activity's
     * onClick.
     */
    private void initViews() {

        changeEmptyView(0);
        emptyViewLinearLayout = (LinearLayout) findViewById(R.id.empty_view_linearLayout);
        classDescription = (TextView) findViewById(R.id.class_intro_home_description);
        introHomeRelativeLayout = (RelativeLayout) findViewById(R.id.class_intro_home_relativelayout);
        classImg = (ImageView) findViewById(R.id.class_intro_home_img);
        classIntroHomeDown = (ImageView) findViewById(R.id.class_intro_home_down);
        classIntroHomeUp = (ImageView) findViewById(R.id.class_intro_home_up);
        classIntroHomeBuy = (Button) findViewById(R.id.class_intro_home_buy);
        mScrollView = (ScrollView) findViewById(R.id.class_intro_home_scrollview);
        back = (ImageButton) findViewById(R.id.header_left_back_ib);

        shareBtn = (ImageButton) findViewById(R.id.header_right_share);
        titleTv = (TextView) findViewById(R.id.header_mid_ib);

        shareBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        classIntroHomeDown.setOnClickListener(this);
        classIntroHomeUp.setOnClickListener(this);
        classIntroHomeBuy.setOnClickListener(this);

    }


    /**
     * 初始化课程试听的新手引导
     */
    private void initExperienceIntroGuide() {
        // The guide view is optional in the layout; without it this method does nothing.
        final View guide = findViewById(R.id.tykintro_guide);
        if (null == guide) {
            return;
        }
        // The preference is written as true the first time the guide is shown, so the guide
        // appears once and later calls hide it; tapping the guide also hides it.
        boolean isShowGuide = PreferenceUtils
                .getBoolean(ClassExperienceIntroActivity.this, "is_show_class_experience_guide", false);

        if (isShowGuide) {
            guide.setVisibility(View.GONE);
        } else {
            guide.setVisibility(View.VISIBLE);
            PreferenceUtils.putBoolean(ClassExperienceIntroActivity.this, "is_show_class_experience_guide", true);
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guide.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        // Chooses the action by the id of the clicked view.
        switch (view.getId()) {
            case R.id.header_left_back_ib:
                finishActivity();
                break;
            case R.id.header_right_share:
                // Builds a ShareModel from the four share_* fields of the loaded class detail,
                // opens the full-screen share panel and records the share.
                if (this.model != null && this.model.content != null && this.model.content.class_detail != null) {
                    ShareModel shareModel = new ShareModel();
                    shareModel.imageUrl = this.model.content.class_detail.share_image_url;
                    shareModel.description = this.model.content.class_detail.share_description;
                    shareModel.link = this.model.content.class_detail.share_link;
                    shareModel.shareTitle = this.model.content.class_detail.share_title;
                    ShareManager.instance(this).showFullScreenSharePanel(ClassExperienceIntroActivity.this, shareModel);
                    ActivityTransitionUtils.trackShare(this);
                    BIUtils.onShareClick(this);
                }
                break;
            case R.id.class_intro_home_down:
                if (this.model != null && this.model.content != null && this.model.content.class_detail != null) {

                    showInfo();
                    BIUtils.onShowInfoClick(this);
                }
                break;
            case R.id.class_intro_home_up:
                if (this.model != null && this.model.content != null && this.model.content.class_detail != null) {

                    showSummary();
                    BIUtils.onShowSummaryClick(this);
                }
                break;
            case R.id.class_intro_home_buy:
                // classFormalId is parsed as an integer: "0" or any negative value shows the
                // not-open toast, while "42" opens WebClassIntroActivity for class 42.
                if (Integer.valueOf(classFormalId) <= 0) {
                    Toast.makeText(this, getString(R.string.hjnote_not_open), Toast.LENGTH_LONG).show();
                } else {
                    WebClassIntroActivity.startByClassId(this, classFormalId);
                    BIUtils.onBuyClick(this, classFormalId + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches to summary mode: hides the up button, shows the down button and swaps in the
     * summary fragment with a translate-enter and alpha-exit animation; commitAllowingStateLoss
     * lets the swap go through even after the state has been saved.
     */
    private void showSummary() {
        isInfo = false;
        classIntroHomeUp.setVisibility(View.GONE);
        classIntroHomeDown.setVisibility(View.VISIBLE);

        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.xml_translate_enter_anim,
                R.anim.xml_alpha_exit_anim)
                .replace(R.id.class_intro_home_content, mClassExperienceInfoSummaryFragment)
                .commitAllowingStateLoss();

    }

    /**
     * Switches to info mode. The down button becomes INVISIBLE, so it keeps its space, unlike the
     * GONE used in summary mode. The current model goes to the info fragment in a fresh Bundle.
     */
    private void showInfo() {
        isInfo = true;
        classIntroHomeUp.setVisibility(View.VISIBLE);
        classIntroHomeDown.setVisibility(View.INVISIBLE);
        final Bundle bundle = new Bundle();
        bundle.putSerializable(DEFAULT_CLASS_MODE, model);
        mClassExperienceIntroInfoFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.xml_alpha_enter_anim,
                R.anim.xml_translate_exit_anim).replace(R.id.class_intro_home_content, mClassExperienceIntroInfoFragment).commitAllowingStateLoss();
        BIUtils.onClassInfoShown(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs only when class_detail is present; copies the formal id and name into fields that
     * onClick and the summary arguments use later.
     */
    private void initData(ClassModel classModel) {
        if (classModel != null && classModel.content != null && classModel.content.class_detail != null) {
            classFormalId = classModel.content.class_detail.class_formal_id;
            className = classModel.content.class_detail.class_name;
            // Caches the image in memory and on disk and shows the blank course drawable when the
            // URL is empty or loading fails. RGB_565 uses 2 bytes per pixel instead of the 4 of
            // ARGB_8888.
            imageLoadOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageForEmptyUri(R.drawable.common_course_blank)
                    .showImageOnFail(R.drawable.common_course_blank)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoaderUtils.displayImage(classModel.content.class_detail.class_big_icon_url, classImg, imageLoadOptions);
            classDescription.setText(classModel.content.class_detail.summary);
            titleTv.setText(classModel.content.class_detail.class_name);
            String ss = classModel.content.class_detail.class_tag;
            // Arguments for the summary fragment: ids, name and the whole model.
            Bundle bundle = new Bundle();
            bundle.putString("class_id", classId);
            bundle.putString("classOfficialId", classFormalId);
            bundle.putString("class_name", className);
            bundle.putSerializable(DEFAULT_CLASS_MODE, classModel);
            // A new instance is made when none exists or the current one is already added, so
            // setArguments goes to a fragment that is not yet attached.
            if (mClassExperienceInfoSummaryFragment == null || mClassExperienceInfoSummaryFragment.isAdded())
                mClassExperienceInfoSummaryFragment = new ClassExperienceInfoSummaryFragment();
            mClassExperienceInfoSummaryFragment.setArguments(bundle);
            // Every load, including one from refresh, puts the screen back in summary mode.
            isInfo = false;
            classIntroHomeUp.setVisibility(View.GONE);
            classIntroHomeDown.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.class_intro_home_content, mClassExperienceInfoSummaryFragment).commitAllowingStateLoss();
        }
    }


    @Override
    public Loader<ClassModel> onCreateLoader(int id, Bundle bundle) {
        // Only DEFAULT_LOADER is handled; any other id gets null.
        if (id == DEFAULT_LOADER) {
            mClassExperienceLoader = new ClassExperienceLoader(this, classId);
            return mClassExperienceLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ClassModel> classModelLoader, ClassModel classModel) {
        // Status 0 counts as success. The loader is destroyed so it will not deliver this result
        // again, then the content is shown and the views are filled.
        if (classModel != null && classModel.status == 0) {
            mLoaderManager.destroyLoader(1);
            this.model = classModel;
            introHomeRelativeLayout.setVisibility(View.VISIBLE);
            // Colour 0 is fully transparent.
            emptyViewLinearLayout.setBackgroundColor(0);
            changeEmptyView(3);
            initExperienceIntroGuide();
            initData(classModel);
        } else {
            // A null model or a non-zero status leaves the content hidden and calls
            // changeEmptyView(2).
            changeEmptyView(2);
        }
    }


    @Override
    public void onLoaderReset(Loader<ClassModel> loader) {

    }

    /**
     * The system back key reports false to BIUtils, while the header back button reports true
     * through finishActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BIUtils.onBackClick(this, false);
    }

    private void finishActivity() {
        BIUtils.onBackClick(this, true);
        finish();
        ActivityTransitionUtils.exitTransition(this);
    }

    /**
     * Hides the content and restarts the loader, which drops any earlier loader and loads again;
     * offline, it calls changeEmptyView(2) and shows a toast asking the user to check the network.
     */
    @Override
    protected void refresh() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            introHomeRelativeLayout.setVisibility(View.GONE);
            changeEmptyView(0);
            mLoaderManager.restartLoader(DEFAULT_LOADER, null, this);
        } else {
            changeEmptyView(2);
            Toast.makeText(this, "没有网络，请检查", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each touch goes to the swipe listener before normal dispatch, so swipes are seen over any
     * child view; the return value is still super's, so children keep getting their events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onSwipeTouchListener.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * A right swipe finishes with the same exit transition as the header back button but records
     * no back click; a left swipe only calls the base method.
     */
    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            finish();
            ActivityTransitionUtils.exitTransition(ClassExperienceIntroActivity.this);
        }
    };
}
