/*
 * Shows the spoken-practice questions of one class test and sends the user into
 * SpokenTrainingCardActivity from the list or the bottom buttons. onCreate binds views first and
 * then reads the test, lesson and class ids from the launching intent. The adapter is only set up
 * when all three ids are present. Every onResume re-requests the question list through CheckInApi.
 * The response picks one of three screens: a not-in-class panel, the empty state, or the filled
 * list with its bottom buttons set up. The last list received is kept in questionItems so that the
 * button and item handlers open the training screen with the same data the list shows.
 */
package com.quavivik.hjclass.spoken.train

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.quavivik.bi.utils.BIUtils
import com.quavivik.hjclass.MainApplication
import com.quavivik.hjclass.R
import com.quavivik.hjclass.framework.BaseTopBarActivity
import com.quavivik.hjclass.network.model.SpokenQuestionListBean
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean
import com.quavivik.hjclass.widgets.TopBarWidget
import com.quavivik.network.model.BaseDataBean
import com.quavivik.widget.CommonLoadingWidget
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import o.AppLogger
import o.CheckInApi
import o.FreeClassLauncher
import o.ObserverAdapter
import common.OnItemClickListener
import common.SpacingItemDecoration as SpaceItemDecoration
import o.QuestionIndexUtils

/**
 * 口语列表
 */
class OralListActivity : BaseTopBarActivity(), View.OnClickListener, CommonLoadingWidget.ReLoadListener {

    private val TAG = "FragmentActivity"

    /**
     * Start empty and are filled from the launching intent in initData; onNewIntent may later
     * overwrite them, and onResume then fetches with the new values.
     */
    private var testId = ""
    private var lessonId = ""
    private var classId = ""


    private lateinit var mLoadingView: CommonLoadingWidget
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mOralListAdapter: OralListAdapter
    private lateinit var mViewReport: View
    private lateinit var mGoOnStudy: View
    private lateinit var mGoOnStudySingle: View
    private lateinit var mTopBar: TopBarWidget
    private lateinit var mGoOnStudyText : TextView
    private lateinit var mButtonsContainer: View
    private lateinit var mNotInClassContainer: View

    private lateinit var itemDecoration: SpaceItemDecoration

    /**
     * Last item list taken from a successful in-class response; null until then, and shared by
     * showBottomButtons and both goOnLearning overloads.
     */
    private var questionItems: List<SpokenQuestionResultBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oral_practice_list)
        initViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        BIUtils.onEvent(MainApplication.getContext(), "class_myClass_talkPractice_show")
        // Fetching here rather than in onCreate refreshes the list, for example after returning
        // from the training screen.
        getData()
    }


    private fun initData() {
        mTopBar.setDefaultStyle()
        mTopBar.setTitleText(getString(R.string.spoken_practice))
        testId = intent.getStringExtra(KEY_ORAL_TEST_ID)
        lessonId = intent.getStringExtra(KEY_ORAL_LESSON_ID)
        classId = intent.getStringExtra(KEY_ORAL_CLASS_ID)
        // The screen cannot work without all three ids, so it closes instead of showing anything;
        // the adapter and item decoration are set up only in the else branch.
        if (TextUtils.isEmpty(testId) || TextUtils.isEmpty(lessonId) || TextUtils.isEmpty(classId)) {
            finish()
        } else {
            mOralListAdapter = OralListAdapter(null, this)
            mOralListAdapter.setOnItemClickListener(object : OnItemClickListener{
                override fun <T> onItemClick(view: View?, position: Int, item: T) {
                    // Only the clicked position is used, as the start index into questionItems.
                    goOnLearning(position)
                }
            })
            mRecyclerView.adapter = mOralListAdapter
            itemDecoration = SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.padding_8_normal))
            mRecyclerView.addItemDecoration(itemDecoration)
        }
    }


    /**
     * Must run before initData, which uses mTopBar and mRecyclerView right away.
     */
    private fun initViews() {
        mViewReport = findViewById(R.id.btn_view_report_oral_list)
        mTopBar = findViewById(R.id.tbv_oral_list) as TopBarWidget
        mGoOnStudy = findViewById(R.id.btn_go_on_study_oral_list)
        mGoOnStudySingle = findViewById(R.id.btn_go_on_study_single_oral_list)
        mButtonsContainer = findViewById(R.id.ll_btn_container_oral_list)
        mNotInClassContainer = findViewById(R.id.ll_container_not_in_class_oral_list)
        mGoOnStudyText = findViewById(R.id.go_on_text) as TextView
        mLoadingView = findViewById(R.id.loadingView_oral_list) as CommonLoadingWidget
        mRecyclerView = findViewById(R.id.rv_oral_list) as RecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mViewReport.setOnClickListener(this)
        mGoOnStudy.setOnClickListener(this)
        mGoOnStudySingle.setOnClickListener(this)
        mLoadingView.setReLoadListener(this)
        mTopBar.setTopBarBtnClickListener(this as TopBarWidget.TopBarBtnClickListener)
    }

    private fun getData() {
        // The loading state is shown only while nothing is listed yet, so a refresh over an
        // existing list happens without covering it.
        if (isListNull()){
            mLoadingView.updateLoadingWidget(1)
        }
        // The request runs on the IO scheduler and its result is handled on the main thread,
        // because handleData touches views; the subscription is added to compositeDisposable.
        compositeDisposable.add(CheckInApi.getSpokenQuestionList(classId, testId, 3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ObserverAdapter<BaseDataBean<*>>() {

                    override fun onNext(result: BaseDataBean<*>) {
                        handleData(result)
                    }

                    fun handleData(result: BaseDataBean<*>) {
                        // Needs both a SpokenQuestionListBean payload and status 0; anything else
                        // falls to the error branch.
                        if (result.data is SpokenQuestionListBean && result.status == 0) {
                            val data = result.data as SpokenQuestionListBean
                            // Users not in the class get the panel and the tracking event, and the
                            // method returns before the list, buttons or report tag are touched.
                            if (!data.isInClass) {
                                AppLogger.log(TAG, "非在班用户")
                                mLoadingView.updateLoadingWidget(0)
                                mNotInClassContainer.setVisibility(View.VISIBLE)
                                mRecyclerView.setVisibility(View.GONE)
                                BIUtils.onEventWithParams(MainApplication.getContext(), "class_myClass_talkPractice_show_denied", arrayOf("class_id"), arrayOf(classId))
                                AppLogger.log( TAG, "打点 ： 口语练习>当前用户不在班错误页")
                                return
                            }
                            AppLogger.log(TAG, "在班用户")
                            mNotInClassContainer.setVisibility(View.GONE)
                            mRecyclerView.setVisibility(View.VISIBLE)
                            questionItems = data.items
                            // An empty, non-null list only switches the loading widget; the
                            // adapter and buttons keep whatever they showed before. A null list
                            // goes to the else branch, where showBottomButtons does nothing and
                            // the adapter receives null.
                            if (questionItems != null && questionItems!!.size == 0) {
                                mLoadingView.updateLoadingWidget(3)
                            } else {
                                showBottomButtons(questionItems)
                                mOralListAdapter.setDataList(questionItems)
                                // Keeps the decoration's count equal to the adapter size after
                                // each load.
                                itemDecoration.setItemCount(mOralListAdapter.getDataList().size)
                                mLoadingView.updateLoadingWidget(0)
                            }
                            val report = data.reportLink
                            // The link is stored as the button's tag only when non-empty, so an
                            // older link stays if a later response has none; onClick reads the tag
                            // back.
                            if (!TextUtils.isEmpty(report)) {
                                mViewReport.setTag(report)
                            }
                        } else {
                            // Error state only when the list is empty, so a failed refresh leaves
                            // the shown list in place.
                            if (isListNull()){
                                mLoadingView.updateLoadingWidget(2)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Same rule as a failed status: a network error replaces the screen only
                        // when nothing is listed.
                        if (isListNull()){
                            mLoadingView.updateLoadingWidget(2)
                        }
                    }

                    override fun onComplete() {
                    }

                }))
    }

    private fun showBottomButtons(questionItems: List<SpokenQuestionResultBean>?) {
        // The layout is chosen from the getUncompletedIndex result called with -1. A result of 0
        // uses the single button unless some item is already finished. A result of -1 shows both
        // buttons with the redo text. Any other result shows both buttons with the go-on text. For
        // example, if the result is 0 and no item has isFinished, only the single button appears.
        if (questionItems != null && !questionItems.isEmpty()) {
            val uncompletedIndex = QuestionIndexUtils.getUncompletedIndex(questionItems, -1)
            if (uncompletedIndex != 0) {
                showSingleButton(false)
                if (uncompletedIndex == -1){
                    mGoOnStudyText.setText(getString(R.string.spoken_redo_learning))
                }else{
                    mGoOnStudyText.setText(getString(R.string.spoken_go_on_learning))
                }
            } else{
                val hasFinished = questionItems.any { it.isFinished }
                if(hasFinished){
                    showSingleButton(false)
                    mGoOnStudyText.setText(getString(R.string.spoken_go_on_learning))
                }else{
                    showSingleButton(true)
                }
            }
        }
    }

    private fun isListNull(): Boolean {
        // Depends on mOralListAdapter, which is only initialised when initData found all ids.
        return mOralListAdapter.getItemCount() <= 0
    }

    private fun showSingleButton(show: Boolean) {
        // True shows only the single button; false shows the two-button container. Exactly one of
        // the two is visible afterwards.
        if (show) {
            mButtonsContainer.setVisibility(View.GONE)
            mGoOnStudySingle.setVisibility(View.VISIBLE)
        } else {
            mButtonsContainer.setVisibility(View.VISIBLE)
            mGoOnStudySingle.setVisibility(View.GONE)
        }
    }

    /**
     * The two study buttons both call goOnLearning and differ only in the event they log.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_go_on_study_oral_list -> {
                goOnLearning()
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_talkPractice_continue")
            }
            R.id.btn_go_on_study_single_oral_list -> {
                goOnLearning()
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_talkPractice_start")
            }
            R.id.btn_view_report_oral_list -> {
                // Nothing opens when no report link was stored, but the report event is still
                // logged.
                if (v.getTag() is String) {
                    FreeClassLauncher.openLink(this, v.getTag() as String)
                }
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_talkPractice_report")
            }
        }
    }

    private fun goOnLearning() {
        // Starts at the index from getUncompletedIndex. If questionItems is null or not an
        // ArrayList, it returns without opening anything.
        val uncompletedIndex = QuestionIndexUtils.getUncompletedIndex(questionItems, -1)
        if (questionItems !is ArrayList<*>)
            return
        SpokenTrainingCardActivity.start(this,
                questionItems as ArrayList<SpokenQuestionResultBean>,
                uncompletedIndex,
                testId,
                lessonId,
                classId)
    }

    /**
     * Opens the training screen at the clicked row's position in questionItems, which is the list
     * the adapter was given.
     */
    private fun goOnLearning(position: Int) {
        SpokenTrainingCardActivity.start(this,
                questionItems as ArrayList<SpokenQuestionResultBean>,
                position,
                testId,
                lessonId,
                classId)
    }

    override fun reLoad() {
        getData()
    }

    /**
     * This only replaces the stored ids; the list itself is reloaded by the onResume that follows.
     * Any exception while reading the extras is swallowed, and the old ids stay.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            try {
                val currentTestIs = intent.getStringExtra(KEY_ORAL_TEST_ID)
                val currentLessonId = intent.getStringExtra(KEY_ORAL_LESSON_ID)
                val currentClassId = intent.getStringExtra(KEY_ORAL_CLASS_ID)
                if (!isValidateParams(currentTestIs, currentLessonId, currentClassId)) {
                    finish()
                } else if (!"-1".equals(currentTestIs) || !"-1".equals(currentLessonId) || !"-1".equals(currentClassId)) {
                    if (testId != currentTestIs) {
                        testId = currentTestIs
                    }
                    if (lessonId != currentLessonId) {
                        lessonId = currentLessonId
                    }
                    if (classId != currentClassId) {
                        classId = currentClassId
                    }

                }
            } catch (exp: Exception) {

            }
        }

    }

    fun isValidateParams(testId: String, lessonId: String, classId: String): Boolean {
        // True only if all three new ids and all three current ids are non-empty.
        return !TextUtils.isEmpty(testId) && !TextUtils.isEmpty(this.testId) && !TextUtils.isEmpty(lessonId) && !TextUtils.isEmpty(this.lessonId) && !TextUtils.isEmpty(classId) && !TextUtils.isEmpty(this.classId)
    }


    companion object {
        private val KEY_ORAL_TEST_ID = "key_oral_test_id"
        private val KEY_ORAL_LESSON_ID = "key_oral_lesson_id"
        private val KEY_ORAL_CLASS_ID = "key_oral_class_id"

        fun start(context: Context?, testId: String, lessonId: String, classId: String) {
            // Does nothing when the context is null or any id is empty, so the activity never
            // starts without its three extras.
            if (context != null && !TextUtils.isEmpty(testId) && !TextUtils.isEmpty(lessonId) && !TextUtils.isEmpty(classId)) {
                val intent = Intent(context, OralListActivity::class.java)
                intent.putExtra(KEY_ORAL_TEST_ID, testId)
                intent.putExtra(KEY_ORAL_LESSON_ID, lessonId)
                intent.putExtra(KEY_ORAL_CLASS_ID, classId)
                context.startActivity(intent)
            }
        }
    }


}
