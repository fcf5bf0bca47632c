/*
 * Renders one class as a card with the learner's current lesson, an optional live start time and a
 * single action button, and routes a tap on that button to the matching screen. After inflation
 * binds the views, setData fills them, and the updateBtnStatus, updateNormalBtnStatus and
 * showAndUpdateDownloadViews helpers pick the button's icon, label and background. A tap goes
 * through handleBtnClick, which opens a screen by lesson content type and, on most paths, reports
 * the action through updateSyncLearningBehavior. The fields showGuide and isBtnEnable, set during
 * each bind, decide whether the two guide animations run, both at bind time and whenever the
 * card's visibility changes.
 */
package com.quavivik.hjclass.widgets.learningcard

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.bi.utils.BIUtils
import com.quavivik.hjclass.MainApplication
import com.quavivik.hjclass.R
import com.quavivik.hjclass.activity.lesson.ClassIndexLoadingActivity
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity
import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean
import com.quavivik.hjclass.adapter.model.StudyMyCoursesSyncBean
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity
import com.quavivik.hjclass.spoken.train.OralListActivity
import com.quavivik.hjclass.sync.DataSyncManager
import com.quavivik.hjclass.utils.HJToast
import com.quavivik.hjclass.widgets.LessonListActionWidght
import o.AccountManager2
import o.AppConfig
import o.ClassHomepageUrls
import o.ClassHomepageUtils
import o.ClassNavigator
import o.DateUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import o.FreeClassLauncher
import o.GuideAnimator
import o.ImageRequestManager
import o.JsonUtils
import o.LessonLauncher
import o.LiveRoomNavigator
import o.RequestOptions
import o.UrlOpener

class MyCoursesCardItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Every lateinit view is assigned in onFinishInflate, so setData must not run before inflation
     * finishes or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var clClassNameContainer: ConstraintLayout
    lateinit var tvClassName: TextView


    lateinit var tvLessonName: TextView
    lateinit var tvLiveTime: TextView

    lateinit var liveContainer: ViewGroup
    lateinit var llBtnTodo: View
    /**
     * downloadWidget and ivIcon take turns inside the button: showAndUpdateDownloadViews shows the
     * widget and hides the icon, while updateNormalBtnStatus and the live branch of
     * updateBtnStatus do the reverse.
     */
    lateinit var downloadWidget: LessonListActionWidght
    lateinit var ivIcon: AppCompatImageView
    lateinit var tvTodoName: TextView
    lateinit var tvActionName: TextView   // 按钮上的文字

    /**
     * learnGuide sits with the action button and classGuide with the class name; each is dismissed
     * by its own click listener in setData.
     */
    lateinit var learnGuide: View
    lateinit var classGuide: View
    private lateinit var emptyDataText: View

    /**
     * Every icon load shares these options, so icon drawables are never written to Glide's disk
     * cache.
     */
    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
    /**
     * Holds the last item passed to setData, null included; the click listeners capture the item
     * argument itself rather than reading this field later.
     */
    var itemBean: StudyMyCoursesBean.ClassRecommendListItem? = null

    /**
     * Copied on each setData call; when false, processGuide hides both guides and
     * tryStartGuideAnim does nothing.
     */
    private var showGuide = false
    /**
     * Reset to false on every bind and set from updateBtnStatus only for a valid, unlocked lesson,
     * so invalid or locked classes never start learnGuide.
     */
    private var isBtnEnable = false

    /**
     * Values 1 to 7 are compared with lesson.contentType, while 8, 9 and 999 are card-only states
     * that are passed only to updateNormalBtnStatus.
     */
    companion object {
        const val TYPE_RECORDED_LESSON = 1
        const val TYPE_LIVE_LESSON = 2
        const val TYPE_TEST = 3
        const val TYPE_PRACTICE = 4

        /**
         * 单词任务
         */
        const val TYPE_WORD = 5

        /**
         * 口语任务
         */
        const val TYPE_ORAL = 6

        /**
         * 讲义
         */
        const val TYPE_HANDOUT = 7

        /**
         * 选择标签
         */
        const val TYPE_LABEL = 8

        /**
         * 签署协议
         */
        const val TYPE_SIGN_UP = 9

        /**
         * 没有班级数据
         */
        const val TYPE_EMPTY_DATA = 999
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        clClassNameContainer = findViewById(R.id.cl_class_name_container_my_course)
        tvClassName = findViewById(R.id.tv_learning_class_name_my_courses)
        tvLessonName = findViewById(R.id.tv_learning_lesson_name_my_courses)
        tvLiveTime = findViewById(R.id.tv_living_time_my_courses)
        liveContainer = findViewById(R.id.container_live_status_my_courses)
        llBtnTodo = findViewById(R.id.ll_btn_todo_my_courses_card)
        downloadWidget = findViewById(R.id.llaw_todo_my_courses_card)
        ivIcon = findViewById(R.id.iv_icon_todo_my_courses_card)
        tvTodoName = findViewById(R.id.tv_doing_my_courses)
        tvActionName = findViewById(R.id.tv_action_name_my_courses_card)
        learnGuide = findViewById(R.id.iv_learn_guide)
        classGuide = findViewById(R.id.iv_class_guide)
        emptyDataText = findViewById(R.id.tv_empty_data_text)
    }

    /**
     * 分类类型判断,标签选择
     */
    fun setData(item: StudyMyCoursesBean.ClassRecommendListItem?, showGuide: Boolean = true) {
        // Assigned first because tryStartGuideAnim, called just below, reads it.
        this.showGuide = showGuide
        this.itemBean = item
        // For a null item only the two fields change: no view is touched and processGuide is not
        // called, so the card keeps its previous content.
        item?.let {
            // Runs with isBtnEnable left over from the previous bind (false on the first bind);
            // processGuide at the end reapplies the guides with this item's value.
            tryStartGuideAnim()
            tvClassName.text = it.className
            clClassNameContainer.setOnClickListener(View.OnClickListener {
                GuideAnimator.dismissGuide(classGuide)
                ClassIndexLoadingActivity.start(context, item.classId)
                // BI打点---进入课程主页
                BIUtils.track(MainApplication.getContext(), "course_link_class_click", arrayOf("class_id"), arrayOf(item.classId))
            })
            // Cleared before branching so the invalid and locked cases, which never call
            // updateBtnStatus, end with the guide treated as disabled.
            isBtnEnable = false

            // A class that is not valid shows the empty text, hides the lesson and live rows, and
            // offers only an enter-class button that opens the class index.
            if (!it.isValidate) {
                // 班级状态失效
                emptyDataText.visibility = View.VISIBLE
                tvLessonName.visibility = View.GONE
                liveContainer.visibility = View.GONE
                tvTodoName.text=""
                llBtnTodo.visibility = View.VISIBLE
                // Besides choosing the enter-class icon and label, this hides downloadWidget and
                // shows ivIcon, clearing any download state left from an earlier item.
                updateNormalBtnStatus(TYPE_EMPTY_DATA)
                // The tracked button_status is the label text at click time, here the one set by
                // updateNormalBtnStatus(TYPE_EMPTY_DATA).
                llBtnTodo.setOnClickListener(View.OnClickListener {
                    ClassIndexLoadingActivity.start(context, item.classId)
                    // BI打点---进入课程详情
                    BIUtils.track(MainApplication.getContext(), "course_link_click", arrayOf("class_id","推荐位","button_status"), arrayOf(item.classId,item.position.toString(),tvActionName.text.toString()))
                })
            } else {
                emptyDataText.visibility = View.GONE

                // TextUtils.isEmpty is true for a null name, which includes the case of a null
                // lesson.
                if (TextUtils.isEmpty(it.lesson?.lessonName)) {
                    tvLessonName.visibility = View.GONE
                } else {
                    tvLessonName.visibility = View.VISIBLE
                    tvLessonName.text = "" + MainApplication.getContext().getString(R.string.hjclass_learning_what) + "" + it.lesson?.lessonName
                    // The width limit is set to 20 first so that the live branch just below can
                    // narrow it to 15 when the live container shares the row.
                    tvLessonName.maxEms = 20
                }
                // The live row appears only when all three hold: a lesson exists, it is a live
                // lesson, and it has reservation info.
                if (it.lesson != null && it.lesson?.contentType == TYPE_LIVE_LESSON && it.lesson?.reservationInfo != null) {
                    liveContainer.visibility = View.VISIBLE
                    tvLessonName.maxEms = 15
                    // The start time is formatted as yyyy-MM-dd only so DateUtils.isToday can
                    // compare the day; the shown text then uses either "MM.dd HH:mm" or just
                    // "HH:mm".
                    tvLiveTime.text = if (!DateUtils.isToday(DateUtils.format(it.lesson?.reservationInfo!!.beginTime, "yyyy-MM-dd"))) {
                        // 直播时间不是当天，显示直播开始的月.日 时:分
                        DateUtils.format(it.lesson?.reservationInfo!!.beginTime, "MM.dd HH:mm")
                    } else {
                        // 直播时间是当天，显示直播开始的 时:分
                        DateUtils.format(it.lesson?.reservationInfo!!.beginTime, "HH:mm")
                    }
                } else {
                    liveContainer.visibility = View.GONE
                }
                // A locked lesson hides the button. The click listener below is still attached,
                // but the hidden button cannot receive taps, and isBtnEnable stays false.
                if (it.lesson != null && it.lesson!!.hasLocked) {
                    //  班级即将开课
                    tvTodoName.text =
                            MainApplication.getContext().getString(R.string.hjclass_has_no_classes)
                    llBtnTodo.visibility = View.GONE
                } else {
                    //  用户学习到哪里了
                    tvTodoName.text = "" + MainApplication.getContext().getString(R.string.hjclass_doing_what) + "" + it.lesson?.contentName
                    // updateBtnStatus also makes the button visible. It returns false only for a
                    // live lesson whose reservation status is 2, which hides learnGuide.
                    isBtnEnable = updateBtnStatus(it)
                }
                // Order matters here: the learn guide is dismissed and the action runs before
                // tracking. Tracking then reads tvActionName after handleBtnClick has returned.
                llBtnTodo.setOnClickListener(View.OnClickListener {
                    GuideAnimator.dismissLearnGuide(learnGuide)
                    handleBtnClick(item)

                    // Recorded lessons are left out here because handleBtnClick tracks them
                    // itself, with fixed labels in its own branches.
                    if (item.lesson == null || item.lesson?.contentType != TYPE_RECORDED_LESSON) {
                        // BI打点---点击【学习】按钮
                        BIUtils.track(MainApplication.getContext(), "course_link_click", arrayOf("class_id","课节Id","推荐位","button_status"), arrayOf(item.classId,item.lesson?.lessonId.toString(),item.position.toString(),tvActionName.text.toString()))
                    }
                })
            }
            // Applies the guides using the isBtnEnable value computed for this item.
            processGuide()
        }
    }

    /**
     * Matches tryStartGuideAnim when showGuide is true, but when it is false this explicitly hides
     * both guides instead of leaving them as they are.
     */
    private fun processGuide() {
        if (showGuide) {
            if (isBtnEnable) {
                GuideAnimator.startGuide(learnGuide)
            } else {
                GuideAnimator.hideGuide(learnGuide)
            }
            // classGuide is always started when guides are shown, with isBtnEnable passed through
            // as the second argument.
            GuideAnimator.startGuide(classGuide, isBtnEnable)
        } else {
            GuideAnimator.hideGuide(learnGuide)
            GuideAnimator.hideGuide(classGuide)
        }
    }

    /**
     * 尝试开始引导动画
     */
    private fun tryStartGuideAnim() {
        if (showGuide) {
            if (isBtnEnable) {
                GuideAnimator.startGuide(learnGuide)
            } else {
                GuideAnimator.hideGuide(learnGuide)
            }
            GuideAnimator.startGuide(classGuide, isBtnEnable)
        }
    }

    private fun stopGuideAnim() {
        GuideAnimator.stopGuide(learnGuide)
        GuideAnimator.stopGuide(classGuide)
    }

    /**
     * The framework calls this when this view or any ancestor changes visibility; any state other
     * than VISIBLE stops both guide animations.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            tryStartGuideAnim()
        } else {
            stopGuideAnim()
        }
    }

    /**
     * The checks run in the same order as updateBtnStatus (tag selection, then agreement, then
     * content type), so the action always matches the label the button shows.
     */
    private fun handleBtnClick(itemBean: StudyMyCoursesBean.ClassRecommendListItem) {
        if (itemBean.needSelectTag) {
            ClassIndexLoadingActivity.start(context, itemBean.classId)
            updateSyncLearningBehavior(itemBean)
            return
        }

        if (itemBean.isEnsurePass && !itemBean.signedPassAgreement) {
            // The agreement URL is a format string that receives the class id.
            UrlOpener.open(context, String.format(AppConfig.AGREEMENT_DETAIL_URL, itemBean.classId), context.getString(R.string.sign_security_agreement))
            updateSyncLearningBehavior(itemBean)
            return
        }

        // Nothing happens when the lesson is null, or when contentType is not one of the handled
        // values.
        itemBean.lesson?.let {
            when (it.contentType) {
                TYPE_RECORDED_LESSON -> {
                    //录播课
                    if (itemBean.teachingMethod == 2) {
                        //圈子班级
                        FreeClassLauncher.launch(context, itemBean.circleClassTaskUrl)

                        // BI打点---进入课表
                        BIUtils.track(MainApplication.getContext(), "course_link_click", arrayOf("class_id","课节Id","推荐位","button_status"), arrayOf(itemBean.classId,itemBean.lesson?.lessonId.toString(),itemBean.position.toString(),"开始学习"))

                    } else {
                        // The cast requires the card's context to be an Activity. Tracking and
                        // sync on this path happen only in the callback.
                        LessonLauncher.launch(context as Activity, itemBean.classId, itemBean.lesson?.lessonId.toString(), false, object : LessonLauncher.OnActionResult {
                            override fun onResult(requestCode: Int) {
                                // Codes 0, 190, 192 and 193 carry the not-downloaded, waiting,
                                // downloading and paused labels in updateDownloadStatus; these,
                                // and -1, are tracked as a download. Code 305, labelled download
                                // complete there, records sync and is tracked as study. Other
                                // codes are ignored.
                                when (requestCode) {
                                    0, -1, 190, 192, 193 -> {
                                        // BI打点---下载
                                        BIUtils.track(MainApplication.getContext(), "course_link_click", arrayOf("class_id","课节Id","推荐位","button_status"), arrayOf(itemBean.classId,itemBean.lesson?.lessonId.toString(),itemBean.position.toString(),"下载"))

                                    }
                                    305 -> {
                                        updateSyncLearningBehavior(itemBean)

                                        // BI打点---学习
                                        BIUtils.track(MainApplication.getContext(), "course_link_click", arrayOf("class_id","课节Id","推荐位","button_status"), arrayOf(itemBean.classId,itemBean.lesson?.lessonId.toString(),itemBean.position.toString(),"学习"))

                                    }
                                    else -> {
                                    }
                                }
                            }
                        },"学习首页_任务推荐")
                    }
                }
                // Nothing happens when reservationInfo is null or its status is not 1, 2 or 3.
                TYPE_LIVE_LESSON -> {
                    // 直播
                    itemBean.lesson?.reservationInfo?.let { reservationInfo ->
                        when (reservationInfo.status) {
                            1 -> {
                                // With status 1, classReserveType 7 opens the adult reserve screen
                                // with the lesson id and name, 8 opens the kids screen with an
                                // empty lesson id, and any other type opens contentClientLink. All
                                // three record sync.
                                when (itemBean.classReserveType) {
                                    7 -> {
                                        KidsReserveActivity.startForAdult(context, itemBean.classId, itemBean.lesson!!.lessonId.toString(), itemBean.lesson!!.lessonName)
                                        updateSyncLearningBehavior(itemBean)
                                    }
                                    8 -> {
                                        KidsReserveActivity.startForKids(context, itemBean.classId, "", null)
                                        updateSyncLearningBehavior(itemBean)
                                    }
                                    else -> {
                                        ClassNavigator.openContent(context,it.contentClientLink)
                                        updateSyncLearningBehavior(itemBean)
                                    }
                                }
                            }
                            // Status 2 only shows a toast and records nothing, matching the
                            // translucent background that updateBtnStatus gives this status.
                            2 -> {
                                HJToast.show(MainApplication.getContext().getString(R.string.hjclass_live_is_not_start))
                            }
                            3 -> {
                                LiveRoomNavigator.enter(context, reservationInfo.ccRoomId.toString())
                                updateSyncLearningBehavior(itemBean)
                            }
                        }
                    }

                }

                // Tests and practice share one launcher, which picks the screen from
                // classReserveType.
                TYPE_TEST, TYPE_PRACTICE -> {
                    doTestOrPractice(itemBean)
                    updateSyncLearningBehavior(itemBean)
                }
                TYPE_WORD -> {
                    // Word tasks send an extra trackClass call only for classReserveType 8, then
                    // open the link for every type.
                    if (itemBean.classReserveType == 8) {
                        ClassHomepageUtils.trackClass(itemBean.classId, it.lessonId.toString())
                    }

                    ClassHomepageUtils.openLink(context, it.contentClientLink)
                    updateSyncLearningBehavior(itemBean)
                }
                TYPE_ORAL -> {
                    OralListActivity.start(context, it.contentId.toString(), it.lessonId.toString(), itemBean.classId)
                    updateSyncLearningBehavior(itemBean)
                }
                TYPE_HANDOUT -> {
                    ClassHomepageUtils.trackLesson(itemBean.classId, it.lessonId.toString())

                    FreeClassLauncher.launch(context, it.contentClientLink)
                    updateSyncLearningBehavior(itemBean)
                }
            }
        }
    }

    /**
     * For classReserveType 5, 6, 9, 10 and 11 the link opens in LearningSystemWebActivity, but
     * only when the context is an Activity; otherwise nothing opens. All other types go through
     * UrlOpener.
     */
    private fun doTestOrPractice(itemBean: StudyMyCoursesBean.ClassRecommendListItem) {
        when(itemBean.classReserveType) {
            5, 6, 9, 10, 11 -> {
                if (context is Activity) {
                    LearningSystemWebActivity.start(context as Activity, itemBean.lesson?.contentClientLink, true)
                }
            }
            else -> UrlOpener.open(context, itemBean.lesson?.contentClientLink, false)
        }
    }

    /**
     * The button is shown first, then the precedence is tag selection, then agreement, then lesson
     * content type. With a null lesson no branch runs, so the icon, label and background from the
     * previous bind remain and true is returned.
     */
    private fun updateBtnStatus(itemBean: StudyMyCoursesBean.ClassRecommendListItem): Boolean {
        llBtnTodo.visibility = View.VISIBLE
        if (itemBean.needSelectTag) {
            updateNormalBtnStatus(TYPE_LABEL)
            return true
        }

        if (itemBean.isEnsurePass && !itemBean.signedPassAgreement) {
            updateNormalBtnStatus(TYPE_SIGN_UP)
            return true
        }

        var isIconEnable = true
        itemBean.lesson?.let {
            when (it.contentType) {
                TYPE_LIVE_LESSON -> {

                    // Live lessons set the icon and background here rather than in
                    // updateNormalBtnStatus. A null or unlisted reservation status leaves the
                    // label, icon and background as they were.
                    downloadWidget.visibility = View.GONE
                    ivIcon.visibility = View.VISIBLE
                    when (it.reservationInfo?.status) {
                        1 -> {
                            tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_reserve_now)
                            val requestBuilder = ImageRequestManager.with(context)
                                    .load(R.drawable.icon_reserve_my_courses)
                                    .apply(requestOptions)
                            requestBuilder.into(ivIcon)
                            llBtnTodo.setBackgroundResource(R.drawable.bg_btn_my_courses_card_white)


                        }
                        2 -> {
                            tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_start_living)
                            val requestBuilder = ImageRequestManager.with(context)
                                    .load(R.drawable.icon_live_my_courses)
                                    .apply(requestOptions)
                            requestBuilder.into(ivIcon)
                            llBtnTodo.setBackgroundResource(R.drawable.bg_btn_my_courses_card_white_translucent)
                            // This is the only place that makes the result false.
                            isIconEnable = false
                        }
                        3 -> {
                            tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_start_living)
                            val requestBuilder = ImageRequestManager.with(context)
                                    .load(R.drawable.icon_live_my_courses)
                                    .apply(requestOptions)
                            requestBuilder.into(ivIcon)
                            llBtnTodo.setBackgroundResource(R.drawable.bg_btn_my_courses_card_white)
                        }
                    }

                }

                TYPE_RECORDED_LESSON -> {
                    if (itemBean.teachingMethod == 2) {
                        //圈子
                        updateNormalBtnStatus(it.contentType)
                    } else {
                        // Recorded lessons outside teachingMethod 2 show the download widget
                        // instead of an icon, and its label comes from updateDownloadStatus.
                        showAndUpdateDownloadViews(itemBean)
                    }
                }

                TYPE_TEST, TYPE_PRACTICE, TYPE_WORD, TYPE_ORAL, TYPE_HANDOUT -> {
                    updateNormalBtnStatus(it.contentType)
                }
            }
        }

        return isIconEnable
    }

    /**
     * The non-null assertion holds because the only caller runs inside lesson?.let.
     */
    private fun showAndUpdateDownloadViews(itemBean: StudyMyCoursesBean.ClassRecommendListItem) {
        downloadWidget.styleMode = 7
        downloadWidget.visibility = View.VISIBLE
        ivIcon.visibility = View.GONE
        llBtnTodo.setBackgroundResource(R.drawable.bg_btn_my_courses_card_white)
        updateDownloadStatus(itemBean.lesson!!.downloadStatus, itemBean.lesson!!.progress)
    }

    /**
     * Resets the shared widget, icon and background first, then picks an icon and label by type. A
     * type with no branch here, including TYPE_LIVE_LESSON, keeps the previous icon and label.
     */
    private fun updateNormalBtnStatus(type: Int) {
        downloadWidget.visibility = View.GONE
        ivIcon.visibility = View.VISIBLE
        llBtnTodo.setBackgroundResource(R.drawable.bg_btn_my_courses_card_white)
        when (type) {
            TYPE_RECORDED_LESSON -> {
                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.icon_start_my_courses)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                // Uses the same label string as status 305 in updateDownloadStatus, so a finished
                // download and a teachingMethod 2 recorded lesson read alike.
                tvActionName.text = MainApplication.getContext().getString(R.string.question_pre_test_generate_tip)
            }
            TYPE_TEST -> {
                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.icon_ceyan_my_courses)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_start_testing)
            }
            TYPE_PRACTICE -> {
                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.icon_zuoti_my_courses)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_start_doing_homework)

            }
            TYPE_WORD -> {
                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.icon_beici_my_courses)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_start_reciting_words)
            }
            TYPE_ORAL -> {
                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.icon_oral_my_courses)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_start_practicing)
            }
            TYPE_HANDOUT -> {
                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.icon_jiangyi_my_courses)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_see_the_jiangyi)
            }
            TYPE_LABEL -> {
                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.icon_label_my_courses)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_choose_label)
            }
            TYPE_SIGN_UP -> {
                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.icon_qianyue_my_courses)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_sign_up_now)
            }
            TYPE_EMPTY_DATA -> {

                val requestBuilder = ImageRequestManager.with(context)
                        .load(R.drawable.hjclass_icon_jinban)
                        .apply(requestOptions)
                requestBuilder.into(ivIcon)
                tvActionName.text = MainApplication.getContext().getString(R.string.hjclass_entry_class)

            }
        }
    }


    /**
     * Public, so the card can be refreshed as a download progresses. The widget gets the raw
     * values first, then the label is chosen; for example, status 192 with progress 45 shows
     * "45%", and any unlisted status shows the download label.
     */
    fun updateDownloadStatus(downloadStatus: Int, downloadProgress: Int) {
        downloadWidget.setProgress(downloadStatus, downloadProgress)
        when (downloadStatus) {
            0 -> // 未下载
                tvActionName.text = MainApplication.getContext().resources.getString(R.string.class_download_btn)
            300, 301, 302, 304, 307 -> // 解压
                tvActionName.text = MainApplication.getContext().resources.getString(R.string.hjclass_unzip)

            192 -> // 下载中
                tvActionName.text = downloadProgress.toString() + "%"
            193 -> // 暂停
                tvActionName.text = MainApplication.getContext().resources.getString(R.string.btn_goon_downloading)
            190 -> // 等待下载
                tvActionName.text = MainApplication.getContext().resources.getString(R.string.waiting_for_downloading)
            305 -> //下载完成
                tvActionName.text = MainApplication.getContext().resources.getString(R.string.question_pre_test_generate_tip)
            else -> tvActionName.text = MainApplication.getContext().resources.getString(R.string.class_download_btn)
        }
    }

    /**
     * 记录同步学习行为
     */
    private fun updateSyncLearningBehavior(itemBean: StudyMyCoursesBean.ClassRecommendListItem?) {
        itemBean?.let {
            val syncData = convertItemBean2SyncBean(it)
            val url = ClassHomepageUrls.syncUrl()
            DataSyncManager.getInstance().sync(AccountManager2.getUserId(), url, JsonUtils.toJson(syncData))
        }
    }

    /**
     * Values read through lesson?. and then passed to toString() become the text "null" when the
     * lesson or reservation is absent. Fields assigned without toString(), such as
     * contentClientLink, contentName, lessonName and the live times, stay null instead.
     */
    private fun convertItemBean2SyncBean(itemBean: StudyMyCoursesBean.ClassRecommendListItem): StudyMyCoursesSyncBean {
        val bean = StudyMyCoursesSyncBean()
        bean.classId = itemBean.classId
        bean.lessonId = itemBean.lesson?.lessonId.toString()
        bean.contentClientLink = itemBean.lesson?.contentClientLink
        bean.contentType = itemBean.lesson?.contentType.toString()
        bean.contentId = itemBean.lesson?.contentId.toString()
        bean.contentKey = itemBean.lesson?.contentKey.toString()
        bean.contentName = itemBean.lesson?.contentName
        bean.contentStatus = itemBean.lesson?.contentStatus.toString()
        bean.lessonName = itemBean.lesson?.lessonName
        bean.hasLocked = itemBean.lesson?.hasLocked.toString()

        bean.liveBeginTime = itemBean.lesson?.reservationInfo?.beginTime
        bean.liveEndTime = itemBean.lesson?.reservationInfo?.endTime
        bean.liveStatus = itemBean.lesson?.reservationInfo?.status.toString()
        bean.groupId = itemBean.lesson?.reservationInfo?.ccRoomId.toString()

        return bean
    }
}
