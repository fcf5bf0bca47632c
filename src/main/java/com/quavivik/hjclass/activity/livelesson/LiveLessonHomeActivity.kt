/*
 * Shows one class's live lessons as two fragments in one container: a calendar and a schedule
 * list, toggled by show/hide. init runs once from onCreate: it registers with EventBus, reads the
 * extras and adds both fragments, reusing any the fragment manager already holds under the same
 * tags. It then selects the tab named by the extra. Each onResume queries whether a new package
 * exists and toggles the banner; tapping the banner posts an event that this activity itself
 * receives to jump to the list tab. isCalendarTab records which tab was last shown.
 */
package com.quavivik.hjclass.activity.livelesson

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.bi.utils.BIUtils
import com.quavivik.hjclass.MainApplication
import com.quavivik.hjclass.R
import com.quavivik.hjclass.framework.BaseTopBarActivity
import com.quavivik.hjclass.network.model.NewLivePackageBean
import com.quavivik.network.model.BaseDataBean
import o.AccountManager2
import common.ApiUrls
import o.CheckInApi
import o.ClassDetailHelper as ClassDetailRepository
import o.ClassNavigator
import org.greenrobot.eventbus.EventBus
import o.JumpToLiveLessonFinishTabEvent
import o.ObserverAdapter
import o.RxSchedulers
import o.ShowBackTodayEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveLessonHomeActivity : BaseTopBarActivity() {

    private lateinit var classId: String
    /**
     * Forwarded to the schedule fragment's factory; init replaces the initial 0 with the extra,
     * defaulting to 1.
     */
    private var secondTab: Int? = 0

    private lateinit var calendarFragment: LiveLessonCalendarFragment
    private lateinit var listFragment: LiveLessonScheduleFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_lesson_home)
        init()
    }

    private fun init() {
        EventBus.getDefault().register(this)
        classId = intent.getStringExtra(PARAM_CLASS_ID)
        secondTab = intent.getIntExtra(PARAM_SECOND_TAB, 1)
        val user = AccountManager2.getUserId()
        // May be null; the reserve button is shown only when a model is found.
        val classModel = ClassDetailRepository.getClassDetail(user, classId)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this@LiveLessonHomeActivity.finish()
        }
        findViewById<TextView>(R.id.tv_calendar).setOnClickListener {
            switchFragment(TYPE_CALENDAR)
            BIUtils.onEvent(MainApplication.getContext(), "class_calendar_entrance_click", arrayOf("class_id"), arrayOf(classId))
        }
        findViewById<TextView>(R.id.tv_list).setOnClickListener {
            switchFragment(TYPE_LIST)
            BIUtils.onEvent(MainApplication.getContext(), "class_list_entrance_click", arrayOf("class_id"), arrayOf(classId))
        }

        findViewById<TextView>(R.id.tv_back_today).setOnClickListener {
            // calendarFragment is assigned further down in init, before any click can reach this
            // listener.
            calendarFragment.backToday()
        }

        // After recreation the fragment manager restores fragments under these tags, so reusing
        // them avoids stacking a second copy in the container.
        calendarFragment = supportFragmentManager.findFragmentByTag("LiveLessonCalendarFragment") as? LiveLessonCalendarFragment
                ?: LiveLessonCalendarFragment.newInstance(classId)
        listFragment = supportFragmentManager.findFragmentByTag("LiveLessonScheduleFragment") as? LiveLessonScheduleFragment
                ?: LiveLessonScheduleFragment.newInstance(classId, secondTab)
        val fragmentTransaction = supportFragmentManager
                .beginTransaction()
        if (!calendarFragment.isAdded) {
            fragmentTransaction.add(R.id.fragment_container, calendarFragment, "LiveLessonCalendarFragment")
        }
        if (!listFragment.isAdded) {
            fragmentTransaction.add(R.id.fragment_container, listFragment, "LiveLessonScheduleFragment")
        }
        // Commit is asynchronous; the show/hide transaction queued by switchFragment runs after
        // it, so both fragments exist by then.
        fragmentTransaction.commit()

        // Null or "" selects the calendar; any other unknown string matches no branch, leaving
        // both tabs unselected and neither fragment hidden.
        switchFragment(intent.getStringExtra(PARAM_TAB_TYPE))

        findViewById<LinearLayout>(R.id.ll_new_package_container).setOnClickListener {
            // This activity is registered, so its own handler receives the event, switches to the
            // list tab and moves it to position 2.
            EventBus.getDefault().post(JumpToLiveLessonFinishTabEvent())
            findViewById<LinearLayout>(R.id.ll_new_package_container).visibility = View.GONE
        }
        if (classModel != null && classModel.class_reserve_type != 10) {
            findViewById<TextView>(R.id.tv_reserve).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_reserve).setOnClickListener {
                // The reserve URL template with "?fromPage=1" appended is the format string, and
                // classId is its only argument.
                val url = String.format(ApiUrls.LIVE_LESSON_RESERVE + "?fromPage=1", classId)
                ClassNavigator.openUrl(this@LiveLessonHomeActivity, url)
                BIUtils.onEvent(MainApplication.getContext(), "class_reservation_click", arrayOf("class_id"), arrayOf(classId))

            }
        } else {
            findViewById<TextView>(R.id.tv_reserve).visibility = View.GONE
        }
    }

    /**
     * Updates the tab highlight, hides the other fragment and records the current tab in
     * isCalendarTab.
     */
    private fun switchFragment(fragmentType: String?) {
        when (fragmentType) {
            // a missing or empty type falls back to the calendar tab
            TYPE_CALENDAR, "", null -> {
                findViewById<TextView>(R.id.tv_calendar).isSelected = true
                findViewById<TextView>(R.id.tv_list).isSelected = false

                supportFragmentManager
                        .beginTransaction()
                        .show(calendarFragment)
                        .hide(listFragment)
                        .commitAllowingStateLoss()
                isCalendarTab = true
            }
            TYPE_LIST -> {
                findViewById<TextView>(R.id.tv_calendar).isSelected = false
                findViewById<TextView>(R.id.tv_list).isSelected = true
                // Only the list branch hides back-today; on the calendar tab its visibility comes
                // from ShowBackTodayEvent.
                findViewById<TextView>(R.id.tv_back_today).visibility = View.GONE
                supportFragmentManager
                        .beginTransaction()
                        .show(listFragment)
                        .hide(calendarFragment)
                        .commitAllowingStateLoss()
                isCalendarTab = false
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowBackTodayEvent) {
        if (event.isShowBackToday) {
            findViewById<TextView>(R.id.tv_back_today).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_back_today).visibility = View.GONE
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JumpToLiveLessonFinishTabEvent) {
        switchFragment(TYPE_LIST)
        // The tab switch comes first, so the list fragment is visible when its position is set.
        listFragment.setPositionByType(2)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the banner reflects the
        // latest server state.
        checkNewPackage()
        BIUtils.onEvent(MainApplication.getContext(), "class_reservation_exposure", arrayOf("class_id"), arrayOf(classId))
    }

    private fun checkNewPackage() {
        // The subscription is added to the base class's compositeDisposable; the arguments are
        // classId and 3.
        compositeDisposable.add(CheckInApi.getNewPackageStatus(classId, 3).compose(RxSchedulers.mapper()).subscribeWith(
                object : ObserverAdapter<Any>() {
                    override fun onNext(result: Any) {
                        // A result that is not a BaseDataBean makes this cast throw
                        // ClassCastException.
                        handleNewPackageResult(result as BaseDataBean<*>)
                    }

                    override fun onComplete() {

                    }

                    // Errors are ignored, so the banner keeps its previous visibility.
                    override fun onError(e: Throwable) {

                    }

                    private fun handleNewPackageResult(result: BaseDataBean<*>) {
                        // Only a successful response whose data is a NewLivePackageBean changes
                        // the banner; any other response leaves it unchanged.
                        if (result.isSuccess
                                && result.data is NewLivePackageBean) {
                            val red = result.data as NewLivePackageBean
                            if (red.isRed) {
                                findViewById<LinearLayout>(R.id.ll_new_package_container).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.ll_new_package_container).visibility = View.GONE
                            }
                        }
                    }

                }

        ))
    }


    companion object {
        const val PARAM_CLASS_ID = "param_class_id"
        const val PARAM_TAB_TYPE = "param_tab_type"
        const val PARAM_SECOND_TAB = "param_second_tab"
        const val TYPE_CALENDAR = "fragment_type_calendar"
        const val TYPE_LIST = "fragment_type_list"
        const val TAG = "LiveLessonHomeActivity"
        /**
         * Mutable companion state shared by every instance, so the last switchFragment call made
         * by any instance sets it.
         */
        var isCalendarTab = true

        /**
         * With only context and classId given, the calendar tab opens and secondTab is 1.
         */
        fun start(context: Context, tab: String? = TYPE_CALENDAR, secondTab: Int = 1, classId: String) {
            val intent = Intent(context, LiveLessonHomeActivity::class.java)
            intent.putExtra(PARAM_TAB_TYPE, tab)
            intent.putExtra(PARAM_SECOND_TAB, secondTab)
            intent.putExtra(PARAM_CLASS_ID, classId)
            context.startActivity(intent)
        }
    }
}
