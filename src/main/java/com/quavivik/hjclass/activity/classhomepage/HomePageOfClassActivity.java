/*
 * Shows one class's homepage as a two-page pager: a study page and a tool page, switched by two
 * title views. onCreate reads the class id from the intent and builds the pager and the
 * WeChat-group entry views before it creates the announcement dialog controller. Each onResume
 * then uses that id and controller to refetch the latest notices and operation info. Notices feed
 * the automatic bulletin, shown through the controller, and the history dialog behind the message
 * button. Operation info goes into a shared per-class cache and is posted on the event bus, and
 * the cache entry is removed in onDestroy.
 */
package com.quavivik.hjclass.activity.classhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.BaseViewPagerAdapter;
import com.quavivik.hjclass.adapter.model.ClassHomePageOperationInfo;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.model.ClassPublicNoticeResponseModel;
import com.quavivik.hjclass.taskmodule.classmainpage.TaskModuleClassAnnouncementDialog;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.NonScrollableViewPager;
import com.quavivik.network.model.BaseDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import o.AccountManager2;
import o.AnnouncementDialogController;
import o.AppLogger;
import o.BeanParser;
import o.CheckInApi;
import o.ClassBiTracker;
import o.ClassDetailHelper;
import o.ClassHomepageCache;
import o.ClassHomepageUrls;
import o.ClassHomepageUtils;
import org.greenrobot.eventbus.EventBus;
import android.support.annotation.Nullable;
import o.ObserverAdapter;
import butterknife.OnClick;
import o.WechatGroupManager;

/*
 * 班级主页
 * 1.对学堂的功能按钮进行分类（学习||工具）
 * 2.将首页功能和管理工具功能分离出来（HomePageOfClassFragment||HomePageToolFragment）
 * */
public class HomePageOfClassActivity extends BaseActivity {
    private static final String TAG = HomePageOfClassActivity.class.getSimpleName();

    @Bind(R.id.topLeftBtn)
    ImageView mTopLeftBtn;
    @Bind(R.id.topTitle_class)
    TextView mTopTitleClass;
    @Bind(R.id.topTitle_tool)
    TextView mTopTitleTool;
    @Bind(R.id.tv_msg_new)
    TextView mTvMsgNew;
    @Bind(R.id.rl_msg)
    RelativeLayout mRlMsg;
    @Bind(R.id.viewpager)
    NonScrollableViewPager mViewpager;
    @Bind(R.id.tv_homepage_title_guide)
    TextView tv_homepage_title_guide;
    @Bind(R.id.iv_float_btn_add_study_group)
    ImageView iv_float_btn_add_study_group;
    @Bind(R.id.rl_wechat)
    View wechatView;
    @Bind(R.id.v_wechat_dot)
    View wechatDotView;

    /**
     * Index 0 holds the study fragment and index 1 the tool fragment; onClick and
     * setCurrentItemtitle depend on these positions.
     */
    private List<BaseFragment> mFragments;
    /**
     * Loaded once in init; it is used for the marketing flag in tracking and is passed to the
     * dialog controller on resume.
     */
    private ClassModel.ClassDetail myClassDetail;
    /**
     * Read from the "classId" extra; it stays null if the intent has no extras, and every request
     * and cache key then uses null.
     */
    private String mClassId;
    /**
     * Set only in init; setCurrentItemtitle toggles the float button only when this is true, so
     * the button stays hidden otherwise.
     */
    private boolean isShowFloatGuideButton = false;

    private AnnouncementDialogController mDialogController;
    private TaskModuleClassAnnouncementDialog mTaskModuleClassAnnouncementDialogDialog;
    /**
     * The notice list from the last successful response; it is null until one arrives, and the
     * message button then shows a toast.
     */
    private List<ClassPublicNoticeResponseModel.ClassPublicNotice> noticeList;

    public static void startHomePageActivity(Context context, String classId) {
        // Returns silently on a null context or an empty id, so the caller gets neither an
        // activity nor an error.
        if (null == context || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(context, HomePageOfClassActivity.class);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_homepage_layout);
        ButterKnife.bind(this);
        // Must run before init, because init and both fragments are built with mClassId.
        getDataBeforeInit(getIntent());
        init();
        // Created after init; onResume relies on it being set, because onResume runs after
        // onCreate.
        initDialogController();
    }

    /**
     * Fetches notices on the io scheduler and handles them on the main thread; errors are
     * swallowed, so no bulletin is shown and noticeList keeps its old value.
     */
    private void getBulletinData() {
        this.getCompositeDisposable().add(CheckInApi
                .getPublicNotices(mClassId, 3)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(@Nullable Object value) {
                        handleBulletin((BaseDataBean) value);
                    }

                    @Override
                    public void onError(@Nullable Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void handleBulletin(@Nullable BaseDataBean bean) {
        // Only a successful response whose data has the notice-response type updates noticeList;
        // anything else leaves the list and the bulletin unchanged.
        if (bean.isSuccess()
                && bean.data instanceof ClassPublicNoticeResponseModel.ClassPublicNoticeResponseData) {
            noticeList = ((ClassPublicNoticeResponseModel.ClassPublicNoticeResponseData) bean.data).items;

            // For a null or empty list the controller still gets a call, with null text and link.
            // For items [A, B] only A's bulletin and link are shown here, while the history dialog
            // later receives both.
            if (noticeList == null || noticeList.size() <= 0) {
                mDialogController.showBulletin(mClassId, null, null, false);
            } else {
                ClassPublicNoticeResponseModel.ClassPublicNotice classPublicNotice = noticeList.get(0);
                // A null first item shows nothing, though the list is still kept for the history
                // dialog.
                if (classPublicNotice != null) {
                    mDialogController.showBulletin(mClassId, classPublicNotice.bulletin, classPublicNotice.bulletinLink, false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refreshes the notices and the operation
        // info.
        getBulletinData();
        getOperationData();
        // Skipped when init found no class detail.
        if(mDialogController != null && myClassDetail != null){
            mDialogController.updateClassDetail(myClassDetail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this class's operation info from the shared cache so a later visit starts from a
        // new fetch.
        ClassHomepageCache.getInstance().clear(mClassId);
    }

    private void initDialogController(){
        mDialogController = new AnnouncementDialogController(this,
                getCompositeDisposable());
        mDialogController.initialize(true);
    }

    private void getOperationData() {
        // Whatever BeanParser yields for the operation URL goes into the cache before the network
        // call, so readers have data before the response; a successful response then replaces it.
        BaseDataBean bean = BeanParser.parse(ClassHomepageUrls.getOperationUrl(mClassId),
                BaseDataBean.class, ClassHomePageOperationInfo.class);
        if (bean != null && bean.data != null && bean.data instanceof ClassHomePageOperationInfo) {
            ClassHomePageOperationInfo info = (ClassHomePageOperationInfo) bean.data;
            ClassHomepageCache.getInstance().put(mClassId, info);
        }
        this.getCompositeDisposable().add(CheckInApi
                .getOperationInfo(mClassId, 3)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object value) {
                        handleOperationData((BaseDataBean) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.log(TAG, "班级运营数据获取失败 by exception");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void handleOperationData(BaseDataBean bean){
        // On success the info object itself is posted, so subscribers for the
        // ClassHomePageOperationInfo type receive it. On failure only a log line is written and
        // the earlier cache entry remains.
        if (bean.isSuccess() && bean.data instanceof ClassHomePageOperationInfo) {
            AppLogger.log(TAG, "班级运营数据获取成功");
            ClassHomepageCache.getInstance().put(mClassId, (ClassHomePageOperationInfo)bean.data);
            EventBus.getDefault().post(bean.data);
        } else {
            AppLogger.log(TAG, "班级运营数据获取失败");
        }
    }

    @OnClick({R.id.topLeftBtn, R.id.rl_msg, R.id.topTitle_class, R.id.topTitle_tool, R.id.iv_float_btn_add_study_group})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topLeftBtn:
                finish();
                break;
            case R.id.topTitle_class:
                // Tapping the tab that is already shown returns early, so no tracking event is
                // sent twice.
                if (mViewpager.getCurrentItem() == 0) {
                    return;
                }
                mViewpager.setCurrentItem(0);
                setCurrentItemtitle(0);
                break;
            case R.id.topTitle_tool:
                if (mViewpager.getCurrentItem() == 1) {
                    return;
                }
                // Opening the tool tab hides the title guide and records, through the manager,
                // that the tab was viewed.
                tv_homepage_title_guide.setVisibility(View.GONE);
                WechatGroupManager.getInstance().markToolTabViewed();
                mViewpager.setCurrentItem(1);
                setCurrentItemtitle(1);
                break;
            case R.id.rl_msg:
                // Passes the current list, which may still be null.
                showClassMoreBulletinDialog(noticeList);
                break;
            case R.id.iv_float_btn_add_study_group:
                // The float button only sends tracking events; unlike joinWechatGroup it changes
                // neither the joined state nor the dot.
                ClassHomepageUtils.trackWechatEntry(this, mClassId, "班级首页触发", "ENTER_CLASS");
                // is_marketing_class is sent as "1" or "0"; position is always "0".
                BIUtils.trackEvent(MainApplication.getContext(), "bzr_top", new String[]{"class_id","position","is_marketing_class"}, new String[]{mClassId,"0", ClassHomepageUtils.isMarketingClass(myClassDetail)?"1":"0"});
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.rl_wechat)
    public void joinWechatGroup() {
        ClassHomepageUtils.trackWechatEntry(this, mClassId, "班级首页触发", "ENTER_CLASS");
        WechatGroupManager.getInstance().markJoined();
        wechatDotView.setVisibility(View.GONE);
        BIUtils.trackEvent(MainApplication.getContext(), "bzr_top", new String[]{"class_id", "position", "is_marketing_class"}, new String[]{mClassId, "0", ClassHomepageUtils.isMarketingClass(myClassDetail) ? "1" : "0"});
    }

    private void getDataBeforeInit(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras, mClassId stays null and the initial study-tab event is not sent.
        if (bundle == null) {
            return;
        }
        mClassId = bundle.getString("classId");
        // Tracked here because the pager opens on page 0.
        ClassBiTracker.track("class_myClass_studytab", mClassId);
    }

    private void init() {
        // The entry view shows only when the group is enabled and not joined; the float button
        // shows only when it is enabled and joined, so at most one of them is visible at start.
        boolean isWechatJoined = ClassHomepageUtils.isWechatGroupJoined(mClassId);
        if (ClassHomepageUtils.isWechatGroupEnabled(mClassId) && !isWechatJoined) {
            wechatView.setVisibility(View.VISIBLE);
            boolean isRead = WechatGroupManager.getInstance().isDotDismissed();
            // The red dot shows until the manager reports it dismissed.
            wechatDotView.setVisibility(isRead ? View.GONE : View.VISIBLE);
        } else {
            wechatView.setVisibility(View.GONE);
        }
        //ViewPager
        mFragments = new ArrayList<BaseFragment>();
        mFragments.add(HomePageOfClassFragment.newInstance(mClassId)); //班级主页面
        mFragments.add(HomePageToolFragment.newInstance(mClassId)); //管理工具面
        // The adapter keeps the list order, which sets the page indices.
        BaseViewPagerAdapter mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewpager.setAdapter(mViewPagerAdapter);
        myClassDetail = ClassDetailHelper.getClassDetail(AccountManager2.getUserId(), mClassId);
        // Bolds the study title directly to match page 0, without calling setCurrentItemtitle,
        // which would send another study-tab event.
        mTopTitleClass.getPaint().setFakeBoldText(true);

        // The guide stays visible until hasShownTitleGuide is true; this screen hides it only when
        // the tool tab is opened.
        if (!WechatGroupManager.getInstance().hasShownTitleGuide()) {
            tv_homepage_title_guide.setVisibility(View.VISIBLE);
        }
        //首页浮窗
        if (isWechatJoined && ClassHomepageUtils.isWechatGroupEnabled(mClassId)) {
            iv_float_btn_add_study_group.setVisibility(View.VISIBLE);
            isShowFloatGuideButton = true;
        }
    }

    /**
     * 根据当前页更新头部view
     *
     * @param position 当前页
     */
    private void setCurrentItemtitle(int position) {
        // 0 selects the study styling; any other position is treated as the tool tab.
        if (position == 0) {
            ClassBiTracker.track("class_myClass_studytab", mClassId);
            mTopTitleClass.setTextColor(getResources().getColor(R.color.text_color_ff49b849));
            mTopTitleTool.setTextColor(getResources().getColor(R.color.text_color_ff999999));
            mTopTitleClass.getPaint().setFakeBoldText(true);
            mTopTitleTool.getPaint().setFakeBoldText(false);
            // The float button is hidden on the tool tab and shown again on the study tab, only if
            // init enabled it.
            if(isShowFloatGuideButton){
                iv_float_btn_add_study_group.setVisibility(View.VISIBLE);
            }
        } else {
            ClassBiTracker.track("class_myClass_tooltab", mClassId);
            mTopTitleClass.setTextColor(getResources().getColor(R.color.text_color_ff999999));
            mTopTitleTool.setTextColor(getResources().getColor(R.color.text_color_ff49b849));
            mTopTitleClass.getPaint().setFakeBoldText(false);
            mTopTitleTool.getPaint().setFakeBoldText(true);
            if(isShowFloatGuideButton) {
                iv_float_btn_add_study_group.setVisibility(View.GONE);
            }
        }
    }

    private void showClassMoreBulletinDialog(List<ClassPublicNoticeResponseModel.ClassPublicNotice> noticeList) {
        // An empty or missing list shows a toast instead of the dialog.
        if (noticeList == null || noticeList.size() <= 0) {
            HJToast.show(R.string.activity_history_bulletin_no);
            return;
        }
        // A second tap while the dialog is open does nothing.
        if (mTaskModuleClassAnnouncementDialogDialog != null && mTaskModuleClassAnnouncementDialogDialog.isShowing()) {
            return;
        }
        // The dialog is built once and reused; only its data is reset on each open.
        if (mTaskModuleClassAnnouncementDialogDialog == null) {
            mTaskModuleClassAnnouncementDialogDialog = new TaskModuleClassAnnouncementDialog(this, 12314);
            mTaskModuleClassAnnouncementDialogDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = mTaskModuleClassAnnouncementDialogDialog.getWindow();
            // If the window is null the dialog keeps its default placement; otherwise it is pinned
            // to the top, offset by a dimension resource, at full width.
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.TOP);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.y = getResources().getDimensionPixelOffset(R.dimen.padding_40_normal);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
        }
        // The data is set on each open, so reopening shows the newest list.
        mTaskModuleClassAnnouncementDialogDialog.setData(noticeList, mClassId);
        mTaskModuleClassAnnouncementDialogDialog.show();
    }
}
