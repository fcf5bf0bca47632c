/*
 * Shows the class home page tools tab: a header with class name, head teacher and assistant
 * avatars, a days-to-exam or days-to-graduation counter, the validity date, and three generated
 * blocks (course services, learning tools, tips). Each onResume (and each reload) fetches the tab
 * model through CheckInApi. initData then fills the header and builds the service and tool grids
 * from it, which dispatch taps through onClick by service code. Tips arrive separately as an
 * EventBus event and are held in a field until the first initData has run. Tapping the counter of
 * an exam class opens a date picker whose result is posted to the server and then shown in the
 * counter.
 */
package com.quavivik.hjclass.activity.classhomepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.extension.LessonExtensionActivity;
import com.quavivik.hjclass.activity.forums.ClassmateCommnityActivity;
import com.quavivik.hjclass.activity.forums.HomeworkListActivity;
import com.quavivik.hjclass.activity.forums.NewForumListActivity;
import com.quavivik.hjclass.activity.lesson.BatchDownloadActivity;
import com.quavivik.hjclass.activity.livelesson.LiveLessonHomeActivity;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.activity.question.QuestionAnswerV2Activity;
import com.quavivik.hjclass.adapter.model.ClassHomePageOperationInfo;
import com.quavivik.hjclass.adapter.model.ClassHomePageToolTabModel;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.sync.DataSyncManager;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.ClassTaskIconView;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.SettingDateDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import common.ApiUrls;
import o.ClassDetailHelper;
import o.ClassStateStore;
import o.CheckInApi;
import o.NoteNavigator;
import o.ClassHomepageUtils;
import o.DisplayUtils;
import o.FreeClassLauncher;
import o.AppLogger;
import o.WechatGroupManager;
import o.DateUtils;
import o.SpannableUtils;
import o.AccountManager2;
import o.ImageLoaderHelper;
import o.ObserverAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import o.RequestOptions;
import o.ImageRequestManager;
import butterknife.OnClick;
import o.LetterAdmissionDialogController;
import o.DialogListeners;

/**
 * 工具Tabㄧ  1)课程服务 2)学习工具  3) 小贴示
 */
public class HomePageToolFragment extends BaseFragment implements View.OnClickListener, CommonLoadingWidget.ReLoadListener {

    private static final String TAG = HomePageToolFragment.class.getSimpleName();

    @Bind(R.id.tv_class_name_class_home_page_tool)
    protected TextView tvClassName;

    @Bind(R.id.tv_header_teacher_name_class_home_page_tool)
    protected TextView tvHeaderTeacherName;

    @Bind(R.id.riv_header_teacher_class_home_page_tool)
    protected RoundImageView rivHeaderTeacherAvatar;

    @Bind(R.id.tv_days_to_graduate_or_exam_class_home_page_tool)
    protected TextView tvValueDays2GraduateOrExam;

    @Bind(R.id.tv_exam_or_graduate_key_class_home_page_tool)
    protected TextView tvKeyDays2GraduateOrExam;

    @Bind(R.id.tv_validity_period_class_home_page_tool)
    protected TextView tvValidityPeriod;

    @Bind(R.id.tv_course_service_title_class_home_page)
    protected TextView tvCourseServiceTitle;

    @Bind(R.id.tv_learning_tools_title_class_home_page)
    protected TextView tvLearningToolsTitle;

    @Bind(R.id.ctiv_tutor_class_home_page_tool)
    protected ClassTaskIconView ctivTutor;

    @Bind(R.id.tv_tutor_none_class_home_page_tool)
    protected TextView tvNoneTutor;

    @Bind(R.id.ll_learning_tools_module_class_home_page)
    protected LinearLayout llModuleLearningTools;

    @Bind(R.id.ll_learning_tools_container_class_home_page)
    protected LinearLayout llContainerLearningTools;

    @Bind(R.id.ll_course_service_module_class_home_page)
    protected LinearLayout llModuleCourseServices;

    @Bind(R.id.ll_course_services_container_class_home_page)
    protected LinearLayout llContainerCourseServices;

    @Bind(R.id.ll_tips_container_class_home_page)
    protected LinearLayout llContainerTips;

    @Bind(R.id.ll_tips_module_class_home_page)
    protected LinearLayout llModuleTips;

    @Bind(R.id.tv_tips_class_home_page)
    protected TextView tvTipsTitle;

    @Bind(R.id.loadingView_class_home_page)
    protected CommonLoadingWidget loadingWidget;

    /**
     * 有效期标识View
     */
    @Bind(R.id.iv_validity_icon)
    View mValidityIconView;

    /**
     * 是否为首次加载
     */
    private boolean isInit = true;

    /**
     * 已设置的考试时间
     */
    private String mExamTime;

    /**
     * Loaded once in onCreate from the current user and mClassId. Only the admission letter action
     * (code 9) reads it, and that action does nothing if it is null.
     */
    private ClassModel.ClassDetail classDetail;

    /**
     * Shows the admission letter for code 9. Its wait callbacks are routed to the fragment's base
     * wait dialog.
     */
    private LetterAdmissionDialogController dialogController;

    /**
     * The date picked in the picker, held while the POST is in flight. It is copied into mExamTime
     * only if the server reports success.
     */
    private String tmpExamTime;
    /**
     * Filled by the setArguments override. Every request, tracking event and navigation in this
     * fragment uses it.
     */
    private String mClassId;
    /**
     * Copied from the last successful fetch and false until one arrives. Extension (code 4) and
     * batch download (code 10) are refused while it is false.
     */
    private boolean classIsOpen;
    /**
     * The latest tips bean received over EventBus. initData hands it to updateTipsViews, so tips
     * that arrive before the first fetch are still rendered then.
     */
    private ClassHomePageOperationInfo.TipsBean tip;

    public HomePageToolFragment() {
        // Required empty public constructor
    }

    /**
     * Returns null for a null or empty id, so callers must check the result before adding the
     * fragment. The id is stored in the arguments under "classId".
     */
    public static HomePageToolFragment newInstance(String classId) {
        if (TextUtils.isEmpty(classId)) {
            return null;
        }
        Bundle args = new Bundle();
        args.putSerializable("classId", classId);
        HomePageToolFragment fragment = new HomePageToolFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mClassId is already set here because setArguments runs before onCreate. A fragment
        // created without arguments would look up a null class id.
        classDetail = ClassDetailHelper.getClassDetail(AccountManager2.getUserId(), mClassId);
        dialogController = new LetterAdmissionDialogController(getActivity(), getCompositeDisposable());
        // With showWait enabled, the controller calls the listener below around its work. The
        // listener shows the fragment's wait dialog with the loading string and hides it again.
        dialogController.setShowWait(true);
        dialogController.setListener(new DialogListeners.WaitDialogListener() {
            @Override
            public void showWait() {
                showBaseWaitDialog(getString(R.string.spoken_training_loading));
            }

            @Override
            public void hideWait() {
                hideBaseWaitDialog();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_class_homepage_tool, null);
        ButterKnife.bind(this, mContentView);
        // onCreateView can run again for the same fragment instance when its view is rebuilt. The
        // isRegistered check stops a second registration, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadingWidget.setReLoadListener(this);
        //更新标识显示
        if (ClassStateStore.isValidityIconVisible(AccountManager2.getUserId(), mClassId)) {
            mValidityIconView.setVisibility(View.VISIBLE);
        } else {
            mValidityIconView.setVisibility(View.GONE);
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreateView. Events keep arriving while the fragment
        // lives without a view, and updateTipsViews is skipped then only because isInit is still
        // true.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the tab model on every resume, so returning from a service screen refreshes
        // counts, titles and the exam date from the server.
        getData();
    }

    @Subscribe
    public void onTipsDataRefresh(ClassHomePageOperationInfo classHomePageOperationInfo) {

        if (null == classHomePageOperationInfo) {
            return;
        }

        // The field is overwritten before the emptiness check below. A later initData therefore
        // renders whatever bean arrived last, even one whose item list was empty.
        tip = classHomePageOperationInfo.tips;

        AppLogger.d(TAG, "event bus get Data : onTipsDataRefresh ");
        if (tip != null && tip.activityItems != null && tip.activityItems.size() != 0) {
            tip = classHomePageOperationInfo.tips;
        } else {
            return;
        }

        // Before the first initData the views are still empty. Rendering is left to initData,
        // which calls updateTipsViews(tip) as its last view step.
        if (isInit) {
            return;
        } else {
            updateTipsViews(tip);
        }
    }

    /**
     * Rebuilds the tips block from the bean. A null bean or null item list hides the whole module.
     * A non-null but empty list shows the module with no rows.
     */
    private void updateTipsViews(ClassHomePageOperationInfo.TipsBean tip) {

        if (null == tip || null == tip.activityItems) {
            llModuleTips.setVisibility(View.GONE);
            return;
        } else {
            llModuleTips.setVisibility(View.VISIBLE);
        }


        int padding = getResources().getDimensionPixelOffset(R.dimen.padding_16_normal);
        // Images span the screen minus the 16-unit padding on both sides, at a 328:137 ratio in
        // integer math. For a 1080 px screen with a 48 px padding: 1080 - 96 = 984 wide, and 984 *
        // 137 / 328 = 411 high.
        int screenWidth = DisplayUtils.getScreenWidth(getContext()) - padding * 2;
        int imageWidth = screenWidth;
        int imageHeight = screenWidth * 137 / 328;
        int size = tip.activityItems.size();

        // Cleared first so repeated calls, from each fetch or event, replace the rows instead of
        // appending to them.
        llContainerTips.removeAllViews();

        // An empty title leaves the previous title text in place rather than blanking it.
        if (!TextUtils.isEmpty(tip.title)) {
            tvTipsTitle.setText(tip.title);
        }

        for (int i = 0; i < size; i++) {
            final int tag = i;
            final ClassHomePageOperationInfo.TipsBean.ActivityItemsBeanX item = tip.activityItems.get(i);

            if (null == item) {
                continue;
            }

            final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_tip_class_home_page_tool, null);

            TextView tvDescription = (TextView) linearLayout.findViewById(R.id.tv_tip_description_class_home_page_tool);
            TextView tvReadNum = (TextView) linearLayout.findViewById(R.id.tv_read_num_class_home_page_tool);
            ImageView ivTip = (ImageView) linearLayout.findViewById(R.id.iv_tip_class_home_page_tool);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;

            ivTip.setLayoutParams(layoutParams);
            ImageLoaderHelper.load(item.pic, ivTip);
            tvDescription.setText(item.title);
            tvReadNum.setText(item.viewCount + "已读");

            // A tap does nothing without a link. Otherwise it opens the link and tracks the
            // 1-based position: the third item sends order "3". It then records a view only if
            // viewRecordLink is set, so the launch and the tracking still happen when no record
            // link exists.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(item.link)) {
                        return;
                    }

                    FreeClassLauncher.launch(getContext(), item.link);

                    BIUtils.trackEvent(MainApplication.getContext(), "class_myClass_tool_clickstudyarticle",
                            new String[]{"classid", "link", "order"}, new String[]{mClassId, item.link, (tag + 1) + ""});

                    if (TextUtils.isEmpty(item.viewRecordLink)) {
                        return;
                    }

                    DataSyncManager.getInstance().addViewRecord(AccountManager2.getUserId(), item.viewRecordLink, "nothing");
                }
            });
            this.llContainerTips.addView(linearLayout);

            // isInit is still true while the first initData is running, so one exposure event is
            // sent per rendered tip on first build only. Later refreshes send none.
            if (isInit) {
                BIUtils.trackEvent(MainApplication.getContext(), "class_myClass_tool_studyarticleshow",
                        new String[]{"classid"}, new String[]{mClassId});
            }
        }
    }

    /**
     * Requests the tab model on an io thread and handles the result on the main thread. The
     * subscription joins the fragment's composite disposable.
     */
    private void getData() {
        if (isInit) {
            // Only the first load shows the loading state. Later refreshes update the existing
            // content silently.
            loadingWidget.updateLoadingWidget(1);
        }

        getCompositeDisposable().add(CheckInApi.getHomePageTools(mClassId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean model) {
                        handleResponse(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors only change the loading widget before the first success.
                        // After that a failed refresh leaves the shown content as it was.
                        if (isInit) {
                            loadingWidget.updateLoadingWidget(2);
                        }
                    }

                    public void handleResponse(BaseDataBean dataBean) {
                        // Both a success flag and a data object of the expected type are required.
                        // Any other response is treated like an error.
                        if (dataBean.isSuccess() && dataBean.data instanceof ClassHomePageToolTabModel) {
                            loadingWidget.updateLoadingWidget(0);
                            ClassHomePageToolTabModel model = (ClassHomePageToolTabModel) dataBean.data;
                            initData(model);
                            // Set after initData, from the same response. It reflects the most
                            // recent successful fetch, not the state when the grid was built.
                            classIsOpen = model.isOpen;
                        } else {
                            if (isInit) {
                                loadingWidget.updateLoadingWidget(2);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void setArguments(Bundle args) {
        mClassId = (String) args.getSerializable("classId");
        super.setArguments(args);
    }

    /**
     * Lets a caller push a model it already has, with the same effects as a fetched one. It also
     * ends the first-load phase.
     */
    public void setData(ClassHomePageToolTabModel model) {
        initData(model);
    }

    /**
     * Fills the whole tab from one model; a null model changes nothing. It adds an entry to
     * model.serviceModels, so the same model object passed twice gains two "添加班班" entries.
     */
    private void initData(ClassHomePageToolTabModel model) {

        if (model == null) {
            return;
        }

        if (model.headerTeacher != null) {
            rivHeaderTeacherAvatar.setVisibility(View.VISIBLE);
            tvHeaderTeacherName.setText(model.headerTeacher.userName);

            if (!TextUtils.isEmpty(model.headerTeacher.avatar)) {
                ImageLoaderHelper.load(model.headerTeacher.avatar, rivHeaderTeacherAvatar, ImageLoaderHelper.options(R.drawable.common_userblank));
            }
        } else {
            rivHeaderTeacherAvatar.setVisibility(View.GONE);
        }

        tvClassName.setText(model.classShortName);

        // A null or empty list, for example when no listed assistant has an avatar, shows the "no
        // tutor" text instead of the icon row.
        final List<String> iconUrls = getTutorIconUrls(model);
        if (iconUrls == null || iconUrls.size() <= 0) {
            ctivTutor.setVisibility(View.GONE);
            tvNoneTutor.setVisibility(View.VISIBLE);
        } else {
            tvNoneTutor.setVisibility(View.GONE);
            ctivTutor.setVisibility(View.VISIBLE);
            ctivTutor.setIconGap(getResources().getDimensionPixelSize(R.dimen.padding_fu12_normal));
            ctivTutor.setIconDefaultPic(R.drawable.myclass_userimgblank);
            ctivTutor.setIconWidth(getResources().getDimensionPixelSize(R.dimen.padding_26_normal));
            ctivTutor.setIconHeight(getResources().getDimensionPixelSize(R.dimen.padding_26_normal));
            ctivTutor.setmBorderOutsideColor(Color.parseColor("#fffffe"));
            ctivTutor.setmBorderInsideColor(Color.parseColor("#fffffe"));
            ctivTutor.setIconStyle(1);
            ctivTutor.setIconOrientation(3);
            ctivTutor.setIconUrls(iconUrls);
        }

        // 学习服务特殊化赋值
        if (!ClassHomepageUtils.isMarketingClass(mClassId)) {
            if (ClassHomepageUtils.isAddClassVisible(mClassId)) {
                ClassHomePageToolTabModel.ServiceModelsBean serviceModelsBean = new ClassHomePageToolTabModel.ServiceModelsBean();
                serviceModelsBean.code = 99;
                serviceModelsBean.title = "添加班班";
                model.serviceModels.add(serviceModelsBean);
            }
        }

        // Services and tools share one builder. Each block is hidden when its list yields no rows.
        updateCourseServiceTab(model.serviceModels, llContainerCourseServices, llModuleCourseServices);
        updateCourseServiceTab(model.toolsModels, llContainerLearningTools, llModuleLearningTools);

        tvCourseServiceTitle.setText(model.servicesBlockName);
        tvLearningToolsTitle.setText(model.toolsBlockName);

        updateDays2GraduateOrExam(model);
        tvValidityPeriod.setText(getString(R.string.valid_until) + model.expiredTime);
        // The stored tip is rendered here so tips that arrived before this first fetch appear now.
        // isInit is cleared only after this call, which is what limits tip exposure tracking to
        // the first build.
        updateTipsViews(tip);
        isInit = false;
    }

    /**
     * Without examInfo, the counter shows days until expiry and is made inert. With examInfo, it
     * shows days until the exam, gets a right arrow and becomes clickable. Either way the model is
     * stored as the view's tag for onClick.
     */
    private void updateDays2GraduateOrExam(final ClassHomePageToolTabModel model) {

        long validDate = DateUtils.parseDays(model.expiredTime);

        if (model.examInfo == null) {
            tvKeyDays2GraduateOrExam.setText(R.string.new_classindex_days_to_graduated);
            tvValueDays2GraduateOrExam.setText(ClassHomepageUtils.getDaysText(true, null, -1, false, model.isExamClass, validDate));
            tvValueDays2GraduateOrExam.setCompoundDrawables(null, null, null, null);
            // The listener is cleared explicitly because the same view may have been made
            // clickable by an earlier model that had exam info.
            tvValueDays2GraduateOrExam.setOnClickListener(null);
            tvValueDays2GraduateOrExam.setClickable(false);
        } else {
            tvKeyDays2GraduateOrExam.setText(R.string.distance_test);
            int mDays = (int) DateUtils.parseDays(model.examInfo.examTime);
            Drawable drawable = MainApplication.getContext().getResources().getDrawable(R.drawable.selector_bg_right_arrow_black);
            tvValueDays2GraduateOrExam.setText(ClassHomepageUtils.getDaysText(true, model.examInfo.examTime, mDays, model.examInfo.isLate, model.isExamClass, validDate));
            // setCompoundDrawables draws nothing unless bounds are set. The top bound is offset by
            // padding_1 so the arrow sits slightly lower against the text.
            drawable.setBounds(0, MainApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.padding_1_normal), drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvValueDays2GraduateOrExam.setCompoundDrawables(null, null, drawable, null);
            tvValueDays2GraduateOrExam.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.padding_4_normal));
            tvValueDays2GraduateOrExam.setOnClickListener(this);
            tvValueDays2GraduateOrExam.setClickable(true);
        }
        // onClick recognises the counter by its id, then reads this tag to get the model for the
        // date dialog.
        tvValueDays2GraduateOrExam.setTag(model);
    }

    /**
     * Returns up to three avatar URLs, taken from the first three assistants only. Entries that
     * are null or have an empty avatar are skipped, so five assistants with the second one blank
     * give two URLs, not three.
     */
    private List<String> getTutorIconUrls(ClassHomePageToolTabModel model) {

        if (model.assistants == null || model.assistants.size() == 0) {
            return null;
        }

        final List<String> iconUrls = new ArrayList<>();
        int count = model.assistants.size();
        if (count > 3) {
            count = 3;
        }

        for (int i = 0; i < count; i++) {
            ClassHomePageToolTabModel.AssistantsBean bean = model.assistants.get(i);
            if (bean != null && !TextUtils.isEmpty(bean.avatar)) {
                iconUrls.add(bean.avatar);
            }
        }
        return iconUrls;
    }


    /**
     * Rebuilds one block (services or tools). Each sublist from the split becomes a horizontal row
     * container, and each bean in it becomes a tappable item that carries the bean as its tag. The
     * module is made visible only once at least one row has been added.
     */
    public void updateCourseServiceTab(List<ClassHomePageToolTabModel.ServiceModelsBean> listServiceBean, LinearLayout container, LinearLayout containerModule) {

        // Clearing first makes the method safe to call on every fetch without duplicating rows.
        container.removeAllViews();

        // The list is split with a chunk size of 4, matching the quarter-screen item width below.
        // A null or empty result hides the module.
        List<List<ClassHomePageToolTabModel.ServiceModelsBean>> listListServiceBean = SpannableUtils.split(listServiceBean, 4);

        if (null == listListServiceBean || listListServiceBean.size() == 0) {
            containerModule.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < listListServiceBean.size(); i++) {

            List<ClassHomePageToolTabModel.ServiceModelsBean> listBean = listListServiceBean.get(i);
            // A null sublist ends the whole build, so any later rows are not drawn.
            if (null == listBean) {
                return;
            }

            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_class_home_page_tool_item_service_container, null);

            for (int j = 0; j < listBean.size(); j++) {

                final ClassHomePageToolTabModel.ServiceModelsBean serviceBean = listBean.get(j);
                if (null == serviceBean) {
                    continue;
                }

                View item = getLayoutInflater().inflate(R.layout.layout_class_home_page_tool_item_service, null);
                // A fixed quarter of the full screen width, for example 1080 / 4 = 270 px, so four
                // items fill one row.
                int itemWidth = DisplayUtils.getScreenWidth(MainApplication.getContext()) / 4;
                item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView ivName = (ImageView) item.findViewById(R.id.iv_name_class_homepage_tool_item_service);

                // A server icon URL takes precedence, with a placeholder while loading. Without
                // one, the image is picked by code, and unknown codes keep the layout's default
                // image.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.bbs_iconpicdisable);
                if (!TextUtils.isEmpty(serviceBean.icon)) {
                    ImageRequestManager.with(ivName).apply(options).load(serviceBean.icon).into(ivName);
                } else {
                    updateServiceImage(serviceBean.code, ivName);
                }

                TextView tvNewGuid = (TextView) item.findViewById(R.id.tv_homepage_title_guide);
                isShowNewGuidIcon(serviceBean.code, tvNewGuid);

                TextView tvName = (TextView) item.findViewById(R.id.tv_name_class_homepage_tool_item_service);
                tvName.setText(serviceBean.title);

                item.setTag(serviceBean);
                item.setOnClickListener(this);

                ImageView ivCorner = (ImageView) item.findViewById(R.id.iv_corner_image);

                if (!TextUtils.isEmpty(serviceBean.cornerIcon)) {
                    ImageRequestManager.with(ivCorner).load(serviceBean.cornerIcon).into(ivCorner);
                    ivCorner.setVisibility(View.VISIBLE);
                } else {
                    ivCorner.setVisibility(View.GONE);
                }

                linearLayout.addView(item);

                // Code 22 also sends an exposure event each time its item is built, so each fetch
                // sends one again.
                if (serviceBean.code == 22) {
                    BIUtils.trackEvent(getContext(), "class_live_entrance_exposure", new String[]{"class_id"}, new String[]{mClassId});
                }
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.padding_18_normal);
            linearLayout.setLayoutParams(layoutParams);

            container.addView(linearLayout);
            // Set inside the loop, so the module becomes visible only once a row has actually been
            // added.
            containerModule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only makes the guide marker visible, and only for codes 22 and 99 while their guide has not
     * been dismissed. It never hides it; onClick does that.
     */
    private void isShowNewGuidIcon(int code, TextView textView) {

        switch (code) {
            case 22:
                // 直播
                if (!WechatGroupManager.getInstance().isGuideDismissed(true)) {
                    textView.setVisibility(View.VISIBLE);
                }
                break;
            case 99:
                // 添加班班
                if (!WechatGroupManager.getInstance().isAddTeacherGuideDismissed()) {
                    textView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Local fallback icons for codes 1 to 10, 12 and 99, used only when the bean has no icon URL.
     * Other codes leave the image unset.
     */
    private void updateServiceImage(int code, ImageView ivName) {

        switch (code) {
            case 1:
                ivName.setImageResource(R.drawable.selector_btn_homework);
                break;
            case 2:
                ivName.setImageResource(R.drawable.selector_btn_qa);
                break;
            case 3:
                ivName.setImageResource(R.drawable.selector_btn_get_book);
                break;
            case 4:
                ivName.setImageResource(R.drawable.selector_btn_extension);
                break;
            case 5:
                ivName.setImageResource(R.drawable.selector_btn_discuss);
                break;
            case 6:
                ivName.setImageResource(R.drawable.selector_btn_note);
                break;
            case 7:
                ivName.setImageResource(R.drawable.selector_btn_word);
                break;
            case 8:
                ivName.setImageResource(R.drawable.selector_btn_classmates);
                break;
            case 9:
                ivName.setImageResource(R.drawable.selector_btn_notice);
                break;
            case 10:
                ivName.setImageResource(R.drawable.selector_btn_batch_download);
                break;
            case 12:
                ivName.setImageResource(R.drawable.selector_btn_full_refund);
                break;
            case 99:
                ivName.setImageResource(R.drawable.selector_btn_add_teacher);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_days_to_graduate_or_exam_class_home_page_tool:
                if (v.getTag() instanceof ClassHomePageToolTabModel) {
                    ClassHomePageToolTabModel model = (ClassHomePageToolTabModel) v.getTag();
                    showSettingExamTimeDialog(model);
                }
                break;
            default:
                break;
        }

        // Any unlisted code falls through to launching the bean's link, so new server-side entries
        // work without a new case.
        if (v.getTag() instanceof ClassHomePageToolTabModel.ServiceModelsBean) {

            // The guide marker is hidden on tap for every code. Only codes 22 and 99 also persist
            // the dismissal.
            View newGuidIconView = v.findViewById(R.id.tv_homepage_title_guide);
            if (newGuidIconView != null) {
                newGuidIconView.setVisibility(View.GONE);
            }

            ClassHomePageToolTabModel.ServiceModelsBean bean = (ClassHomePageToolTabModel.ServiceModelsBean) v.getTag();
            if (bean == null) {
                return;
            }

            switch (bean.code) {
                case 1:
                    BIUtils.trackEvent(MainApplication.getContext(),
                            "class_myClass_assignment",
                            new String[]{"class_id"},
                            new String[]{mClassId});
                    HomeworkListActivity.start(getActivity(), mClassId);
                    break;
                case 2:
                    BIUtils.trackEvent(MainApplication.getContext(),
                            "class_myClass_question",
                            new String[]{"class_id"},
                            new String[]{mClassId});
                    QuestionAnswerV2Activity.start(getActivity(), mClassId);
                    break;
                case 3:
                    goToGetBook();
                    BIUtils.trackEvent(MainApplication.getContext(), "class_myClass_info_getBook");
                    break;
                case 4:
                    // Extension and batch download both need a successful fetch reporting an open
                    // class. Until then they only show a toast.
                    if (!classIsOpen) {
                        HJToast.show(getString(R.string.can_not_go_to_extension));
                        return;
                    }
                    FreeClassLauncher.launch(getActivity(), bean.link);
                    BIUtils.trackEvent(MainApplication.getContext(), "class_myClass_info_delay");
                    break;
                case 5:
                    NewForumListActivity.start(getActivity(), mClassId);
                    BIUtils.trackEvent(MainApplication.getContext(),
                            "class_myClass_discussion",
                            new String[]{"class_id"},
                            new String[]{mClassId});
                    break;
                case 6:
                    NoteNavigator.navigateToNotes(getActivity(), mClassId);
                    BIUtils.trackEvent(MainApplication.getContext(),
                            "class_myClass_note",
                            new String[]{"class_id"},
                            new String[]{mClassId});
                    break;
                case 7:
                    ClassHomepageUtils.openWordBook((Context) getActivity(), bean.link);
                    BIUtils.trackEvent(MainApplication.getContext(),
                            "class_myClass_learnWord",
                            new String[]{"class_id"},
                            new String[]{mClassId});
                    break;
                case 8:
                    BIUtils.trackEvent(MainApplication.getContext(), "class_myClass_st",
                            new String[]{"class_id"},
                            new String[]{mClassId});
                    ClassmateCommnityActivity.startClassmateCommnityActivityByUrl(getActivity(), bean.link);
                    break;
                case 9:
                    // classDetail comes from local storage in onCreate; when none was found, the
                    // tap is ignored.
                    if (null == classDetail) {
                        return;
                    }
                    dialogController.showLetterAdmission(mClassId, classDetail.class_open_time, classDetail.class_short_name, true);
                    BIUtils.trackEvent(MainApplication.getContext(), "class_myClass_tool_LetterAdmission",
                            new String[]{"class_id"},
                            new String[]{mClassId});
                    break;
                case 10:
                    BIUtils.trackEvent(MainApplication.getContext(),
                            "class_myClass_tool_clikload",
                            new String[]{"class_id"},
                            new String[]{mClassId});
                    // The click is tracked before the open check, so refused taps are counted too.
                    if (!classIsOpen) {
                        HJToast.show(getString(R.string.can_not_go_to_batch_download));
                    } else {
                        BatchDownloadActivity.start(getActivity(), mClassId);
                    }

                    break;
                case 12:
                    BIUtils.trackEvent(MainApplication.getContext(), "Class_QqqfClick",
                            new String[]{"class_id", "position"},
                            new String[]{mClassId, "1"});
                    FreeClassLauncher.launch(getActivity(), bean.link);
                    break;
                case 13:
                    FreeClassLauncher.launch(getActivity(), bean.link);
                    break;
                case 22:
                    // Persists the dismissal so the live entry's guide marker is not shown on
                    // later builds.
                    WechatGroupManager.getInstance().setGuideDismissed(true);
                    LiveLessonHomeActivity.Companion.start(getActivity(), null, 1, mClassId);
                    BIUtils.trackEvent(getContext(), "class_live_entrance_click", new String[]{"class_id"}, new String[]{mClassId});
                    break;
                case 99:
                    // 添加班班
                    WechatGroupManager.getInstance().onAddTeacherClicked();
                    ClassHomepageUtils.openAddClass(getContext(), mClassId, "班级首页触发", "ENTER_CLASS");
                    BIUtils.trackEvent(MainApplication.getContext(), "bzr_top",
                            new String[]{"class_id", "position", "is_marketing_class"},
                            new String[]{mClassId, "1", ClassHomepageUtils.isMarketingClass(mClassId) ? "1" : "0"});
                    break;
                default:
                    FreeClassLauncher.launch(getActivity(), bean.link);
                    break;
            }
        }
    }

    /**
     * Checks connectivity before opening the book application page. The URL is formed by putting
     * the class id into the BOOK_APPLY_URL format.
     */
    private void goToGetBook() {
        if (!AccountManager2.isNetworkAvailable(getActivity())) {
            HJToast.makeText(getActivity(), getResources().getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        CommonWebActivity.startCommonWebActivity(getActivity(), String.format(ApiUrls.BOOK_APPLY_URL, mClassId), getResources().getString(R.string.apply_books));
    }

    private void goToExtension() {
        Intent intent = new Intent(getActivity(), LessonExtensionActivity.class);
        intent.putExtra("classId", mClassId);
        startActivity(intent);
    }

    /**
     * Does nothing if the activity is gone or finishing, or its fragment manager has saved state.
     * Showing a DialogFragment after state is saved throws IllegalStateException.
     */
    private void showSettingExamTimeDialog(final ClassHomePageToolTabModel model) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }

        // Only exam classes with exam info can edit the date. For others the counter tap is a
        // no-op.
        if (!model.isExamClass) {
            return;
        }
        if (model.examInfo == null) {
            return;
        }
        String examTime;
        // A date accepted earlier in this fragment is preferred over the model's. This matters
        // because the tag still holds the model from the last fetch.
        if (TextUtils.isEmpty(mExamTime)) {
            examTime = model.examInfo.examTime;
        } else {
            examTime = mExamTime;
        }
        SettingDateDialog.newInstance(examTime).setCallback(new SettingDateDialog.Callback() {
            @Override
            public void onDateSelected(final Date date) {
                try {
                    // Both the expiry and the picked date use the yyyy-MM-dd pattern. A date on or
                    // before the class end is posted at once. A later one, even by one day, is
                    // posted only after the user confirms the warning dialog.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date classOverDate = format.parse(model.expiredTime);
                    final String effectiveDate = format.format(date);
                    // Held in a field because the success handler runs later, on the main thread,
                    // and must know which date was accepted.
                    tmpExamTime = effectiveDate;
                    if (date.getTime() <= classOverDate.getTime()) {
                        postExamTime(mClassId, effectiveDate);
                    } else {
                        final CommonDialog commonDialog = new CommonDialog(getActivity());
                        commonDialog.setNegativeText(R.string.cancel).setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                            }
                        }).setPositiveText(R.string.confirm).setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                                postExamTime(mClassId, effectiveDate);
                            }
                        }).setMessage(R.string.new_classindex_exam_time_over_class_end_time).show();
                    }
                } catch (Exception e) {
                    // A model.expiredTime that cannot be parsed in this pattern ends up here, and
                    // no date is posted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onCancel() {

            }
        }).show(fragmentManager, "setting exam time dialog");
    }

    /**
     * Sends the chosen date for the class. A transport error shows the failure toast; any
     * response, successful or not, goes to handleSetExamTimeResult.
     */
    private void postExamTime(String classId, String examTime) {
        getCompositeDisposable().add(CheckInApi.setExamTime(classId, examTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {

                    @Override
                    public void onNext(BaseDataBean model) {
                        handleResponse(model);
                    }

                    public void handleResponse(BaseDataBean dataBean) {
                        handleSetExamTimeResult(dataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HJToast.show(getString(R.string.new_classindex_exam_time_set_failed));
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * On success the picked date becomes mExamTime and the counter text is recomputed from it with
     * the exam flags forced, without refetching the model. On failure the server's message is
     * shown when present, otherwise a generic one.
     */
    private void handleSetExamTimeResult(BaseDataBean dataBean) {
        if (dataBean.isSuccess()) {
            mExamTime = tmpExamTime;
            int mDays = (int) DateUtils.parseDays(mExamTime);
            String text = ClassHomepageUtils.getDaysText(true, mExamTime, mDays, false, true, 0);
            tvValueDays2GraduateOrExam.setText(text);
        } else {
            if (!TextUtils.isEmpty(dataBean.message)) {
                HJToast.show(dataBean.message);
            } else {
                HJToast.show(getString(R.string.new_classindex_exam_time_set_failed));
            }
        }
    }

    @Override
    public void reLoad() {
        getData();
    }

    @OnClick(R.id.iv_validity_icon)
    public void clickValidityIcon() {
        ClassHomepageUtils.openValidityInfo(getContext(), mClassId);
    }
}
