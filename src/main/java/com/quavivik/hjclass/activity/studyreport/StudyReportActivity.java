/*
 * Shows a study report screen: a header with the user's level, a growth progress bar, a grass
 * image and an upgrade tip, above a pager with one detail fragment per week. onCreate first builds
 * the week tabs and fragments, then wires the pager, indicator and scroll layout, and starts a
 * loader; onLoadFinished fills the header and enables sharing. A broadcast receiver switches the
 * day or night background on every minute tick and reloads the report when asked, but only if the
 * last load brought no content. Scrolling fades in the title bar background, and the share dialog
 * builds its share models from the last loaded content.
 */
package com.quavivik.hjclass.activity.studyreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.StudyReportViewPagerAdapter;
import com.quavivik.hjclass.checkin.CheckInSharePopup;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.GetClassReportLoader;
import com.quavivik.hjclass.model.ClassReportModel;
import com.quavivik.hjclass.widgets.ViewPagerIndicator;
import com.quavivik.hjclass.widgets.dialog.ShareDialog;
import com.quavivik.hjclass.widgets.progress.TextRoundCornerProgressBar;
import com.quavivik.hjclass.widgets.scroll.ScrollableLayout;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import common.AppLogger;
import o.AccountManager2;
import o.ClassStateStore;
import o.DateUtils;
import o.ImageLoaderHelper;

public class StudyReportActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<ClassReportModel> {
    /**
     * Static, so every instance shares it, and generateTabDate replaces it each time; entry i is
     * the title of the tab whose fragment is fragmentList entry i.
     */
    public static List<String> mTabList;
    /**
     * Handled by mReceiver, which reloads the report only while isUserLevelDataLoad is false.
     */
    public static final String ACTION_REFRESH_USER_LEVEL_DATA = "com.quavivik.class.refresh_user_level_data";
    private static final String TAG = "StudyReportActivity";
    /**
     * Passed to restartLoader in requestData and to destroyLoader in onLoadFinished.
     */
    private static final int LOADER_ID = 20160413;
    private DisplayImageOptions mImageLoadOptions;
    private ScrollableLayout mSl;
    private ImageView mGrassView, mClassReportBg;
    private RelativeLayout mClassReportTitleBg;
    /**
     * Not reassigned anywhere in this class, so every request sends "0" as the classid argument.
     */
    private String mClassID = "0";
    private TextView mLv, upgradeTip;
    private TextRoundCornerProgressBar mLearningReportProgressBar;
    /**
     * titleBarHeight is the height over which the title background fades in; curWeekPosition is
     * the index of the tab titled as the current week and keeps its default 0 if no tab matches.
     */
    private int titleBarHeight, curWeekPosition;
    /**
     * Start date of the first week tab; every later tab starts a multiple of seven days after it.
     */
    private static String mStartDate = "2016-05-09";
    private String mCurrentDate;
    private List<StudyReportDetailFragment> fragmentList;
    private StudyReportViewPagerAdapter adapter;
    private View ll_class_list_pg_container, share;
    private View reportGrassLv0;
    private ShareDialog shareDialog;
    private ClassReportModel.ContentBean contentBean;
    /**
     * True only after a load delivered content; a refresh broadcast retries the load while it is
     * false.
     */
    private boolean isUserLevelDataLoad = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_report_main);
        // Must run before the indicator and adapter below, since they read mTabList, fragmentList
        // and curWeekPosition.
        generateTabDate();
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_study_detail);
        ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.vi_indicator);
        mLv = (TextView) findViewById(R.id.tv_study_level);
        upgradeTip = (TextView) findViewById(R.id.upgradeTip);
        reportGrassLv0 = (ImageView) findViewById(R.id.report_grass_lv0);
        ll_class_list_pg_container = findViewById(R.id.ll_class_list_pg_container);
        mGrassView = (ImageView) findViewById(R.id.iv_class_report_grass);
        mClassReportBg = (ImageView) findViewById(R.id.iv_class_report_bg);
        mClassReportTitleBg = (RelativeLayout) findViewById(R.id.rl_class_report_title_bg);
        // The title background starts fully transparent; BgColorChange raises its alpha as the
        // content scrolls.
        mClassReportTitleBg.getBackground().setAlpha(0);
        mLearningReportProgressBar = (TextRoundCornerProgressBar) findViewById(R.id.pb_study_level);
        share = findViewById(R.id.ib_class_report_share);
        mSl = (ScrollableLayout) findViewById(R.id.sl_study_report);
        mSl.setOnScrollListener(myScrollListener);
        indicator.setTabItemTitles(mTabList);

        adapter = new StudyReportViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // The indicator opens on the current week's tab rather than the first one.
        indicator.setViewPager(viewPager, curWeekPosition, adapter, mSl);
        requestData(mClassID);
        findViewById(R.id.ib_class_report_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mImageLoadOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.report_grass_blank)
                .showImageOnFail(R.drawable.report_grass_blank)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Picks the day or night look now; the minute-tick broadcast updates it later.
        setClassReportMainBg();
        // 云草地说明页面
        reportGrassLv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGrassLv0OnClick();

                BIUtils.onEvent(StudyReportActivity.this, "onclick_studyreport_seeedgrowth");
            }
        });
        registerReceiver();

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.padding_48_normal);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(ACTION_REFRESH_USER_LEVEL_DATA);
        // Registered here and unregistered in onDestroy; Android delivers ACTION_TIME_TICK once a
        // minute, and only to receivers registered at runtime like this one.
        registerReceiver(mReceiver, filter);
    }

    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                setClassReportMainBg();
            } else if (action.equals(ACTION_REFRESH_USER_LEVEL_DATA)) {
                if (!isUserLevelDataLoad) {
                    requestData(mClassID);
                }
            }
        }
    };

    private ScrollableLayout.OnScrollListener myScrollListener = new ScrollableLayout.OnScrollListener() {
        @Override
        public void onScroll(int currentY, int maxY) {
            AppLogger.debug(TAG,"scroll currentY: " + currentY + ", maxY: " + maxY);
            BgColorChange(getScrollY(currentY,maxY));
        }
    };

    /**
     * Returns how many pixels the scroll has moved into the last titleBarHeight pixels of its
     * range. Example: maxY 600 and titleBarHeight 144 give distance 456; currentY 500 returns 44,
     * currentY 300 returns 0. The absolute value makes a negative currentY count the same as a
     * positive one.
     */
    public int getScrollY(int currentY, int maxY) {
        try {
            if (mSl == null) {
                return 0;
            }

            int distance = maxY - titleBarHeight;

            if (Math.abs(currentY) > distance) {
                return Math.abs(currentY) - distance;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void BgColorChange(float scrollY) {
        // title背景透明度的取值范围是[0-255],scrollY和titleBarHeight的之间的差值.
        int tempAlpha = (int) (255 * scrollY / titleBarHeight);
        int alpha = tempAlpha > 255 ? 255 : tempAlpha;
        mClassReportTitleBg.getBackground().setAlpha(alpha);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
    /**
     * A user status above zero only closes this screen; otherwise MainActivity is opened with 4
     * before closing.
     */
    final void reportGrassLv0OnClick(){
        int userStatus = ClassStateStore.getUserStatus(AccountManager2.getUserId());
        if (userStatus > 0) {
            finish();
        } else {
            MainActivity.start(this, 4);
            finish();
        }
    }

    private void setClassReportMainBg() {
        // Hours 6 through 18 inclusive use the sun resources; hours 0 to 5 and 19 to 23 use the
        // night ones. Hour 5 is night, and hour 18 is still day.
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hourOfDay > 5 && hourOfDay < 19) {
            upgradeTip.setBackgroundResource(R.drawable.report_bubble_sun);
            mClassReportBg.setBackgroundResource(R.drawable.report_sunbg);
            mLearningReportProgressBar.setProgressBackgroundColor(Color.parseColor("#6120601c"));
        } else {
            upgradeTip.setBackgroundResource(R.drawable.report_bubble);
            mClassReportBg.setBackgroundResource(R.drawable.report_nightbg);
            mLearningReportProgressBar.setProgressBackgroundColor(Color.parseColor("#cc034125"));
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void generateTabDate() {
        // The number of tabs is the daysBetween result divided by seven, with integer truncation,
        // plus one for the partial week plus two more. Example: a result of 20 gives interval 2
        // and five tabs, starting 0, 7, 14, 21 and 28 days after the start date.
        Calendar calendarStart = DateUtils.parseCalendar(mStartDate, "yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        fragmentList = new ArrayList<>();
        mTabList = new ArrayList<>();
        mCurrentDate = dateFormat.format(new Date());
        long interval = DateUtils.daysBetween(mCurrentDate, mStartDate) / 7;
        int weeks = (int) (interval + 1 + 2);
        for (int i = 0; i < weeks; i++) {
            if (i > 0) {
                // Advances only after the first pass, so tab i starts exactly i weeks after the
                // start date.
                calendarStart.add(Calendar.DAY_OF_YEAR, 7);
            }
            String calendarString = dateFormat.format(calendarStart.getTime());
            String tabTitle = formatDateToTab(calendarString);
            // The tab in today's week gets the fixed label checked here, and its index becomes the
            // pager's opening position.
            if ("本周".equals(tabTitle)) {
                curWeekPosition = i;
            }
            AppLogger.debug(TAG, calendarString + ", " + tabTitle);
            mTabList.add(tabTitle);
            // Tab title and fragment are added in the same iteration, keeping the two lists
            // index-aligned.
            addFragment(calendarString);
        }
    }

    private void addFragment(String date) {
        StudyReportDetailFragment fragment = new StudyReportDetailFragment();
        Bundle bundle = new Bundle();
        // Each detail fragment gets its week's start date, formatted as yyyy-MM-dd, under the key
        // "date".
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
    }

    private String formatDateToTab(String date) {
        // Any other week is labelled month.day of its start and of six days later. Calendar months
        // count from zero, hence the +1: month index 0 and day 30 give "1.30-2.5".
        if (DateUtils.isSameWeek(mCurrentDate, date)) {
            return "本周";
        }
        Calendar calendar = DateUtils.parseCalendar(date, "yyyy-MM-dd");
        String weekStart = (calendar.get(Calendar.MONTH) + 1) + "." + (calendar.get(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        String weekEnd = (calendar.get(Calendar.MONTH) + 1) + "." + (calendar.get(Calendar.DAY_OF_MONTH));
        return weekStart + "-" + weekEnd;
    }

    private void requestData(String classID) {
        Bundle bundle = new Bundle();
        bundle.putString("classid", classID);
        // restartLoader drops any running loader with this id, so every call, including each retry
        // from the receiver, starts a fresh load.
        getSupportLoaderManager().restartLoader(LOADER_ID, bundle, this);
    }

    @Override
    public Loader<ClassReportModel> onCreateLoader(int id, Bundle args) {
        return new GetClassReportLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<ClassReportModel> loader, ClassReportModel data) {
        updateClassInfo(data);
        // Once its result has been applied, the loader is discarded, so it is not kept to hand the
        // result back again.
        getSupportLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    public void onLoaderReset(Loader<ClassReportModel> loader) {

    }

    @SuppressLint("SetTextI18n")
    private void updateClassInfo(ClassReportModel data) {
        // A null result or null content leaves the header as it was and marks the data as not
        // loaded, so a later refresh broadcast tries again.
        if (data != null && data.getContent() != null) {
            contentBean = data.getContent();
            // The growth value is scaled to a 0–100 progress; "30/50" gives 60.
            float progress = calculationProgress(data.getContent().getGrowth_value(), 100);
            mLearningReportProgressBar.setProgressDynamic(progress);
            // 设置图片URL
            String url = data.getContent().getCover_icon();
            mGrassView.setTag(url);
            int level = data.getContent().getLevel();
            mLv.setText("LV" + level);
            // Level 0 shows a bundled image and reveals the entry to the grass explanation page;
            // any other level loads the cover icon, and an empty URL or failed load shows the
            // blank grass image set in mImageLoadOptions.
            if (level == 0) {
                mGrassView.setImageResource(R.drawable.report_grass_00);
                reportGrassLv0.setVisibility(View.VISIBLE);
            } else {
                ImageLoaderHelper.displayImage(url, mGrassView, mImageLoadOptions);
            }
            if (TextUtils.isEmpty(data.getContent().getGap())) {
                upgradeTip.setVisibility(View.GONE);
            } else {
                upgradeTip.setVisibility(View.VISIBLE);
                upgradeTip.setText(data.getContent().getGap());
            }

            //分享
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contentBean is assigned only when a load succeeds, and the share button is
                    // shown only then, but the listener still checks it before opening the dialog.
                    if (contentBean == null) {
                        return;
                    }
                    showShareDialog();

                    BIUtils.onEvent(StudyReportActivity.this, "onclick_studyreport_share");
                }
            });
            isUserLevelDataLoad = true;
        } else {
            isUserLevelDataLoad = false;
        }
    }

    /**
     * Accepts either a percentage or a fraction. "45" gives 0.45 × 100 = 45; "30/50" gives 0.6 ×
     * 100 = 60; "1/2/3" uses only its first two parts. Text that does not parse as numbers gives
     * 0.
     */
    private float calculationProgress(String value, int max) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String[] items = value.split("/");
        if (items.length < 2) {
            float i = 0;
            try {
                i = (Float.valueOf(value) / 100f);
            } catch (Exception e) {
            }

            return i * max;
        }
        float division = 0;
        try {
            division = Float.valueOf(items[0]) / Float.valueOf(items[1]);
        } catch (Exception e) {
        }

        return division * max;
    }

    public static void startStudyReportActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, StudyReportActivity.class);
        activity.startActivity(intent);
    }

    private void showShareDialog() {
        // One dialog and listener are created lazily and reused; a second tap while the dialog is
        // showing does nothing.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setShareListener(onShareListener);
        }
        shareDialog.show();
    }

    private void hideShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    // 分享模块---------------------------------------------------------------
    private CheckInSharePopup.OnShareListener onShareListener = new CheckInSharePopup.OnShareListener() {
        @Override
        public void onShareWXFriends() {
            ShareManager.instance(StudyReportActivity.this).shareToWXFriends(StudyReportActivity.this, getDefaultShareModel());
        }

        @Override
        public void onShareWXCircle() {
            ShareManager.instance(StudyReportActivity.this).shareToWXCircle(StudyReportActivity.this, getDefaultShareModel());
        }

        @Override
        public void onShareSinaWeibo() {
            ShareManager.instance(StudyReportActivity.this).shareToSinaWeibo(StudyReportActivity.this, getWeiboShareModel());
        }

        @Override
        public void onShareQQ() {
            ShareManager.instance(StudyReportActivity.this).shareToQQ(StudyReportActivity.this, getDefaultShareModel());
        }

        @Override
        public void onShareQZone() {
            ShareManager.instance(StudyReportActivity.this).shareToQZone(StudyReportActivity.this, getDefaultShareModel());
        }

        @Override
        public void onShareOther() {

        }

        @Override
        public void onCancel() {
            hideShareDialog();
        }

        @Override
        public void onShareSuccess() {

        }

        @Override
        public void onShareFailed() {

        }
    };

    /**
     * Reads contentBean directly, so it relies on a successful load having set it, which the share
     * button's visibility and click check ensure.
     */
    private ShareModel getDefaultShareModel() {
        ShareModel shareModel = new ShareModel();
        shareModel.shareTitle = contentBean.share_title;
        shareModel.description = contentBean.share_description;
        shareModel.imageUrl = contentBean.share_image_url;
        shareModel.link = contentBean.share_link;
        return shareModel;
    }

    private ShareModel getWeiboShareModel() {
        ShareModel shareModel = new ShareModel();
        shareModel.shareTitle = contentBean.weiboShareTitle;
        shareModel.description = contentBean.weiboShareDescription;
        shareModel.imageUrl = contentBean.share_image_url;
        shareModel.link = contentBean.share_link;
        return shareModel;
    }

}
