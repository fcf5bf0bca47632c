/*
 * Shows the detail tab of a lesson: its title, learner count and avatars, consolidation items, and
 * horizontal strips of questions and of notes, each with empty and "more" states. Lesson info,
 * download progress and the available content height arrive through the host activity's DataBridge
 * streams. Consolidation items and notes are fetched from CheckInApi as soon as the view exists.
 * Questions are fetched only after the lesson info lists the question function. Every subscription
 * is added to the base fragment's composite disposable and delivers on the main thread, and later
 * resumes fetch the lists again.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import butterknife.OnClick;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.OcsLessonDetailActivity;
import com.quavivik.hjclass.activity.lesson.BatchDownloadActivity;
import com.quavivik.hjclass.activity.question.QuestionAnswerAddQuestionActivity;
import com.quavivik.hjclass.activity.question.QuestionAnswerV2Activity;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoBean;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoItem;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.network.model.NoteResultBean;
import com.quavivik.hjclass.network.model.OcsBasicInfoResultBean;
import com.quavivik.hjclass.network.model.QuestionResultBean;
import com.quavivik.hjclass.widgets.AvatarLayout;
import com.quavivik.network.model.BaseDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.ApiUrls;
import o.ConsolidateHelper;
import o.DownloadEvent;
import o.UserInfoManager;
import o.CheckInApi;
import o.NoteNavigator;
import common.NoteAdapter;
import common.QuestionAdapter;
import o.ClassHomepageUtils;
import o.DownloadStatusUtils;
import o.ClassBiTracker;
import o.AppLogger;
import o.RxSchedulers;
import o.TextSpanUtils;
import io.reactivex.Observable;
import o.ObserverAdapter;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements the adapters' listener interfaces so taps on single question or note items come back
 * to clickQuestion and clickNote.
 */
public class DetailFragment extends BaseFragment implements QuestionAdapter.QuestionListener, NoteAdapter.NoteListener{

    public static final String TAG = DetailFragment.class.getSimpleName();

    /**
     * Argument keys for the class and lesson ids, written by newInstance and read in getParams.
     */
    private static final String PARAM_CLASS_ID = "param_class_id";
    private static final String PARAM_LESSON_ID = "param_lesson_id";

    @Bind(R.id.tv_lesson_title)
    TextView lessonTitleView;
    @Bind(R.id.tv_lesson_knowledge)
    TextView lessonKnowledgeView;
    @Bind(R.id.tv_learning_count)
    TextView learningCountView;

    // 问答
    @Bind(R.id.rv_question)
    RecyclerView questionRecyclerView;
    @Bind(R.id.ll_empty_question)
    View questionEmptyView;
    @Bind(R.id.ll_more_question)
    View questionMoreView;
    @Bind(R.id.tv_question_empty_text)
    TextView questionEmptyText;

    // 笔记
    @Bind(R.id.rv_note)
    RecyclerView noteRecyclerView;
    @Bind(R.id.ll_empty_note)
    View noteEmptyView;
    @Bind(R.id.ll_more_note)
    View noteMoreView;
    @Bind(R.id.tv_note_empty_text)
    TextView noteEmptyText;

    @Bind(R.id.avatar_layout)
    AvatarLayout avatarLayout;
    @Bind(R.id.consolidate_content)
    ConsolidateGroupView consolidateGroupView;

    @Bind(R.id.ll_question_container)
    View questionContainer;
    @Bind(R.id.ll_note_container)
    View noteContainer;
    @Bind(R.id.ll_consolidate_container)
    View consolidateContainer;
    @Bind(R.id.ll_end)
    View endLayout;
    @Bind(R.id.ll_content_container)
    LinearLayout contentContainer;

    // 批量下载
    @Bind(R.id.container_go_batch_download)
    LinearLayout containerDownload;
    @Bind(R.id.iv_note_loading)
    View noteLoadingView;

    /**
     * Ids read from the arguments in onCreate; every request and navigation below uses them.
     */
    private String mClassId;
    private String mLessonId;
    /**
     * Set by attachData from the lesson info and null until that arrives; the note list and
     * add-note screens receive whatever it holds at tap time.
     */
    private String mLessonName;

    /**
     * Latest height from the DataBridge. It stays zero until a value arrives, and while it is zero
     * the layout listener shows endLayout for any content height.
     */
    private int mContentHeight;
    private ConsolidateHelper mConsolidateHelper;
    private QuestionAdapter mQuestionAdapter;
    private NoteAdapter mNoteAdapter;
    /**
     * Host activity seen as a DataBridge.PlayerHost. It is null when the cast in onAttach fails,
     * which turns off all bridge subscriptions and the batch download click.
     */
    private DataBridge.PlayerHost mDataBridgeProvider;
    /**
     * True until the first onResume, whose fetch is skipped because onViewCreated has already
     * requested the data.
     */
    private boolean isFirst = true;
    /**
     * Limits the avatar animation to one play per fragment instance.
     */
    private boolean hasPlayedAnim;
    /**
     * Set when the lesson info lists the question function, so that onResume also refreshes
     * questions.
     */
    private boolean hasQuestionFunction;

    /**
     * Only this factory sets the arguments that getParams reads; a fragment constructed directly
     * has null arguments and fails in onCreate.
     */
    public static DetailFragment newInstance(String classId, String lessonId) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLASS_ID, classId);
        bundle.putString(PARAM_LESSON_ID, lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast to OcsLessonDetailActivity throws for any other host activity; the exception is
        // logged and mDataBridgeProvider stays null.
        try {
            mDataBridgeProvider = (OcsLessonDetailActivity) context;
        } catch (Exception e) {
            AppLogger.logException(TAG, e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the ids here so they are set before onViewCreated starts any request.
        getParams();
    }

    private void getParams() {
        mClassId = getArguments().getString(PARAM_CLASS_ID);
        mLessonId = getArguments().getString(PARAM_LESSON_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ocs_lesson_detail_tab, null);
        // Fills every @Bind field through DetailFragment$$ViewBinder; all code after
        // onCreateView relies on those fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before requestData because the response handlers use the adapters and
        // bound views it prepares.
        initViews();
        requestData();
    }

    private void requestData() {
        // Questions are not requested here; attachData requests them once the lesson info shows
        // the question function.
        requestConsolidate(mLessonId);
        requestNoteData(mLessonId);
    }

    private void initViews() {

        // Both lists scroll horizontally with nested scrolling off, so vertical scrolling stays
        // with the outer container. Each adapter starts with no data until its response arrives.
        questionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        questionRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mQuestionAdapter = new QuestionAdapter(null, this);
        questionRecyclerView.setAdapter(mQuestionAdapter);
        questionRecyclerView.setNestedScrollingEnabled(false);

        noteRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        noteRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mNoteAdapter = new NoteAdapter(null, this);
        noteRecyclerView.setAdapter(mNoteAdapter);
        noteRecyclerView.setNestedScrollingEnabled(false);

        // Without a host bridge the fragment still loads consolidation items and notes, but it
        // gets no lesson info, so the title, avatars and question section stay unset.
        if (mDataBridgeProvider != null && mDataBridgeProvider.getDataBridge() != null) {

            // Each lesson info emission, cached or fresh, goes to attachData on the main thread;
            // errors are ignored.
            getCompositeDisposable().add(mDataBridgeProvider.getDataBridge().getBaseInfo()
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(Object o) {
                            handleBasicInfo((OcsBasicInfoResultBean) o);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleBasicInfo(OcsBasicInfoResultBean bean) {
                            attachData(bean);
                        }
                    }));

            // Download progress is forwarded to the consolidation group, guarded by a null check
            // on the bound field.
            getCompositeDisposable().add(mDataBridgeProvider.getDataBridge().getDownloadResult()
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(Object o) {
                            handleDownloadResult((DataBridge.DownloadResult) o);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleDownloadResult(DataBridge.DownloadResult downloadResult) {
                            if (consolidateGroupView != null) {
                                consolidateGroupView.updateDownloadProgress(downloadResult);
                            }
                        }
                    }));

            // Only stores the height; it is read the next time contentContainer lays out.
            getCompositeDisposable().add(mDataBridgeProvider.getDataBridge().getContentHeight()
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(Object o) {
                            handleContentHeight((Integer)o);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleContentHeight(Integer contentHeight) {
                            mContentHeight = contentHeight;
                        }
                    }));

            containerDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens batch download for this class with the lesson id converted by
                    // DownloadStatusUtils.parseId, then posts a DownloadEvent on the default
                    // EventBus.
                    BatchDownloadActivity.start(getActivity(), mClassId, DownloadStatusUtils.parseId(mLessonId), true);
                    EventBus.getDefault().post(new DownloadEvent());
                }
            });
        }

        // The helper is given the class and lesson ids and the fragment's composite disposable,
        // and it receives the intensive-item clicks from the consolidation group.
        mConsolidateHelper = new ConsolidateHelper(getActivity(), mClassId, mLessonId, getCompositeDisposable(), 14141);
        consolidateGroupView.setOnConsolidateIntensiveItemClickListener(mConsolidateHelper);

        contentContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                AppLogger.log(TAG, "content on layout change");

                // On each layout change endLayout is shown only while the content is at least as
                // tall as mContentHeight. For example, with mContentHeight 1500, a content height
                // of 1200 hides it and 1600 shows it.
                if (contentContainer.getHeight() >= mContentHeight) {
                    endLayout.setVisibility(View.VISIBLE);
                } else {
                    endLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs once per lesson info emission; bean.isCache marks an emission served from cache, which
     * changes the animation and question request below.
     */
    private void attachData(OcsBasicInfoResultBean bean) {
        mLessonName = bean.lessonName;
        lessonTitleView.setText(bean.lessonName);

        try {
            // The count shown includes the current user: 41 learners becomes 42, which is passed
            // with 9999 to TextSpanUtils.formatCount. A null or non-numeric count throws, is
            // caught, and leaves the previous text.
            long myselfCount = Long.parseLong(bean.learningUserCount) + 1;
            learningCountView.setText(TextSpanUtils.formatCount(9999, myselfCount + ""));
        }catch (Exception e){
            e.printStackTrace();
        }

        List<String> avatars = bean.getAvatars();
        // The current user's avatar is appended after the other learners' avatars from the bean.
        avatars.add(UserInfoManager.getInstance().getAvatar());
        avatarLayout.setData(avatars, getCompositeDisposable());
        // The animation plays once, one second after the first non-cached lesson info; a cached
        // emission neither plays it nor uses up the flag.
        if (!hasPlayedAnim && !bean.isCache) {
            hasPlayedAnim = true;
            getCompositeDisposable().add(Observable.just("").delay(1000, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.mainThread()).subscribeWith(new ObserverAdapter() {
                @Override
                public void onNext(Object o) {
                    playAvatarAnim((String)o);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                public void playAvatarAnim(String s) {
                    avatarLayout.playAnimation();
                }
            }));
        }

        // hasQuestionFunction is recomputed only when the bean carries a function list. A bean
        // without one leaves the earlier value and the question container as they were.
        if (null != bean.activeFunctionModels){
            hasQuestionFunction = false;
            for (OcsBasicInfoResultBean.FunctionModelBean functionModelBean : bean.activeFunctionModels){
                // A function code of "2", compared ignoring case, turns on the question section.
                // The container is shown, and questions are requested with set type 2 for cached
                // info and 1 otherwise. Each matching entry issues its own request.
                if ("2".equalsIgnoreCase(functionModelBean.code)){
                    questionContainer.setVisibility(View.VISIBLE);
                    requestQuestionData(mLessonId, bean.isCache ? 2 : 1);
                    hasQuestionFunction = true;
                }
            }
        }
    }

    /**
     * Requests consolidation items with type 1. Errors are ignored, and a non-success response
     * leaves the section as it was.
     */
    private void requestConsolidate(String lessonId) {
        getCompositeDisposable().add(CheckInApi.getConsolidateInfo(lessonId, 1)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object o) {
                        handleConsolidate((BaseDataBean) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleConsolidate(BaseDataBean dataBean) {
                        if (dataBean.isSuccess()) {
                            ConsolidateInfoBean consolidateInfoBean = (ConsolidateInfoBean) dataBean.data;
                            // The bean is turned into display items using the class and lesson
                            // ids; a null or empty item list hides the whole consolidation
                            // container.
                            ArrayList<ConsolidateInfoItem> items = ConsolidateHelper.buildConsolidateItems(mClassId, mLessonId, consolidateInfoBean);
                            consolidateGroupView.setDate(items);
                            boolean isEmpty = items == null || items.size() <= 0;
                            consolidateContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * lessonSetType is 1 from onResume and from fresh lesson info, and 2 from cached lesson info.
     */
    private void requestQuestionData(String lessonId, int lessonSetType) {
        getCompositeDisposable().add(CheckInApi.getLessonQuestions(lessonId, lessonSetType)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object o) {
                        handleQuestionData((BaseDataBean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the empty state is shown only if no questions are listed yet,
                        // so a failed refresh keeps earlier results visible.
                        if (mQuestionAdapter != null && mQuestionAdapter.getItemCount() == 0) {
                            showEmptyQuestionView(true, false, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleQuestionData(BaseDataBean dataBean) {
                        if (dataBean.isSuccess()) {
                            QuestionResultBean questionResultBean = (QuestionResultBean) dataBean.data;
                            // A missing or empty question list changes the view only when dataType
                            // is 3, and then the "more" link follows isShowMore. Any other
                            // dataType returns without touching the view, which keeps earlier
                            // results in place.
                            if (questionResultBean == null || questionResultBean.questions == null || questionResultBean.questions.size() == 0) {
                                if (dataBean.dataType == 3) {
                                    showEmptyQuestionView(true, questionResultBean != null && questionResultBean.isShowMore,
                                            questionResultBean != null ? questionResultBean.questionEmptyLiteral : null);
                                }

                                return;
                            }

                            refreshQuestionData(questionResultBean);
                        }
                    }
                }));
    }

    /**
     * empty swaps the list for the empty view, and hasMore separately controls the "more" link. A
     * null or empty emptyLiteral keeps the empty text already shown.
     */
    private void showEmptyQuestionView(boolean empty, boolean hasMore, String emptyLiteral) {
        questionRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        questionMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        questionEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(emptyLiteral)) {
            questionEmptyText.setText(emptyLiteral);
        }
    }

    /**
     * Replaces the adapter's questions and shows the list; the adapter is null only before
     * initViews.
     */
    private void refreshQuestionData(QuestionResultBean bean) {
        if (mQuestionAdapter != null) {
            mQuestionAdapter.setData(bean.questions);
            showEmptyQuestionView(false, bean.isShowMore, bean.questionEmptyLiteral);
        }
    }

    /**
     * Notes use type 1 on every call, including the refreshes from onResume.
     */
    private void requestNoteData(String lessonId) {
        getCompositeDisposable().add(CheckInApi.getLessonNotes(lessonId, 1)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object o) {
                        handleNoteData((BaseDataBean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with questions, on failure the loading indicator is hidden and the
                        // empty state shown only when no notes are listed yet.
                        if (mNoteAdapter != null && mNoteAdapter.getItemCount() == 0) {
                            noteLoadingView.setVisibility(View.GONE);
                            showEmptyNoteView(true, false, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleNoteData(BaseDataBean dataBean) {
                        // Every response hides the loading indicator, even a non-success one that
                        // otherwise changes nothing.
                        noteLoadingView.setVisibility(View.GONE);
                        if (dataBean.isSuccess()) {
                            NoteResultBean noteResultBean = (NoteResultBean) dataBean.data;
                            // As with questions, an empty result changes the view only when
                            // dataType is 3.
                            if (noteResultBean == null || noteResultBean.notes == null || noteResultBean.notes.size() == 0) {
                                if (dataBean.dataType == 3) {
                                    showEmptyNoteView(true, noteResultBean != null && noteResultBean.isShowMore,
                                            noteResultBean != null ? noteResultBean.noteEmptyLiteral : null);
                                }

                                return;
                            }

                            refreshNotesData(noteResultBean);
                        }
                    }
                }));
    }

    /**
     * Works like showEmptyQuestionView, but for the note section.
     */
    private void showEmptyNoteView(boolean empty, boolean hasMore, String emptyLiteral) {
        noteRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        noteMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        noteEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(emptyLiteral)) {
            noteEmptyText.setText(emptyLiteral);
        }
    }

    private void refreshNotesData(NoteResultBean bean) {
        if (mNoteAdapter != null) {
            mNoteAdapter.setData(bean.notes);
            showEmptyNoteView(false, bean.isShowMore, bean.noteEmptyLiteral);
        }
    }

    /**
     * Called by NoteAdapter when a note is tapped: opens that note's detail and reports a tracking
     * event tagged with the lesson id.
     */
    @Override
    public void clickNote(NoteResultBean.NoteBean bean) {
        ClassHomepageUtils.openNoteDetail(getActivity(), bean.noteId);
        ClassBiTracker.onEvent("class_myClass_ocslearning_notedetail", mClassId, new String[]{"lessonid"}, new String[]{mLessonId});
    }

    /**
     * Bound to ll_more_note by the view binder through a debounced listener; opens the lesson's
     * note list with the lesson name known so far.
     */
    @OnClick(R.id.ll_more_note)
    public void clickMoreNote() {
        NoteNavigator.startNoteList(getActivity(), mClassId, mLessonId, mLessonName, true);
        ClassBiTracker.onEvent("class_myClass_ocslearning_morenote", mClassId, new String[]{"lessonid"}, new String[]{mLessonId});
    }

    /**
     * Opens the add-note screen for this lesson; mLessonName is still null if the lesson info has
     * not arrived.
     */
    @OnClick(R.id.ll_goto_note)
    public void gotoAddNote() {
        NoteNavigator.startAddNote(getActivity(), mClassId, mLessonId, mLessonName);
    }

    /**
     * Called by QuestionAdapter: opens the question detail page from ApiUrls with an empty title.
     */
    @Override
    public void clickQuestion(QuestionResultBean.QuestionBean bean) {
        ClassHomepageUtils.openWebPage(getActivity(), "", ApiUrls.getQuestionDetailUrl(getContext(), bean.questionId));
        ClassBiTracker.onEvent("class_myClass_ocslearning_questiondetail", mClassId, new String[]{"lessonid"}, new String[]{mLessonId});
    }

    /**
     * Opens the class question list. It receives only the class id; the lesson id goes only to the
     * tracking event.
     */
    @OnClick(R.id.ll_more_question)
    public void clickMoreQuestion() {
        QuestionAnswerV2Activity.start(getActivity(), mClassId, true);
        ClassBiTracker.onEvent("class_myClass_ocslearning_morequestion", mClassId, new String[]{"lessonid"}, new String[]{mLessonId});
    }

    @OnClick(R.id.ll_goto_question)
    public void gotoAddQuestion() {
        QuestionAnswerAddQuestionActivity.start(getActivity(), mClassId, mLessonId);
    }

    /**
     * The first resume follows onViewCreated, which already requested everything, so only later
     * resumes refetch consolidation items and notes. Questions are refetched with set type 1
     * whenever the question function is known, which includes the first resume if lesson info
     * arrived before it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isFirst) {
            requestData();
        }

        if (hasQuestionFunction) {
            requestQuestionData(mLessonId, 1);
        }

        isFirst = false;
    }
}
