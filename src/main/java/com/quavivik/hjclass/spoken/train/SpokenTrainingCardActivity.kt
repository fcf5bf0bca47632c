/*
 * Shows spoken-practice question cards one at a time and lets the user move between them by
 * swiping. onCreate binds the views, reads the card list and ids from the launching intent, wires
 * the listeners, registers with the shared TrainingCardManager and fetches the selected card.
 * requestQuestionData asks CheckInApi for a card's detail, merges it into mData through
 * onUpdateCache, and initFragment then shows a new fragment in the odd or even frame, chosen by
 * position parity. Swipes change mSelectedPosition and either reuse the cached items or fetch
 * again. mData, mSelectedPosition and mFragment are shared by all these paths, and the manager's
 * play button and callback are cleared in onDestroy.
 */
package com.quavivik.hjclass.spoken.train

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.bi.utils.BIUtils
import com.quavivik.hjclass.MainApplication
import com.quavivik.hjclass.R
import com.quavivik.hjclass.framework.BaseActivity
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean
import com.quavivik.hjclass.spoken.train.ui.GestureFrameLayout
import com.quavivik.hjclass.spoken.train.ui.PlayBtn
import com.quavivik.hjclass.utils.HJToast
import com.quavivik.network.model.BaseDataBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import o.AppPreferences
import o.CheckInApi
import o.DisplayUtils
import o.ObserverAdapter
import o.TrainingCardManager

/**
 * The overridden methods below are called back by TrainingCardManager and by the two
 * GestureFrameLayouts once setCallback has registered this activity in onCreate and initViews.
 */
class SpokenTrainingCardActivity : BaseActivity(), TrainingCardManager.Callback, GestureFrameLayout.Callback {
    /**
     * Cards passed in by the caller. Entries are merged in place with fetched detail, so coming
     * back to a card can skip the network.
     */
    var mData: ArrayList<SpokenQuestionResultBean> = ArrayList()
    /**
     * Index of the card on screen. Its parity also picks the frame that hosts the card.
     */
    var mSelectedPosition = 0
    var mTestId: String = ""
    var mLessonId: String = ""
    var mClassId: String = ""
    /**
     * Fragment on screen now. It is removed in the same transaction that adds its replacement.
     */
    private var mFragment: BaseTrainingFragment? = null

    lateinit var mCloseBtn: View
    lateinit var mEmptyView: View
    lateinit var mLoadingView: View
    lateinit var mTabText: TextView
    lateinit var mPlayBtn: PlayBtn
    /**
     * Two frames take turns, so the outgoing and incoming cards sit in different containers.
     */
    lateinit var mOddGestureFrameLayout: GestureFrameLayout
    lateinit var mEvenGestureFrameLayout: GestureFrameLayout

    /**
     * Shows the wait dialog and fetches the current card's detail. On success it merges the
     * detail, builds the fragment (reverse sets the animation direction) and hides the empty view.
     * The dialog is hidden in onError or onComplete, not in onNext.
     */
    private fun requestQuestionData(reverse: Boolean) {
        showBaseWaitDialog(getString(R.string.spoken_training_loading))
        var model: SpokenQuestionResultBean = mData!![mSelectedPosition]
        var questionRefId: String = model.itemId
        // The request runs on the io scheduler and is observed on the main thread, because
        // handleResult touches views and fragment transactions.
        compositeDisposable.add(
                CheckInApi.getQuestion(model!!.itemType, questionRefId.toString(), mTestId, mClassId, 3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : ObserverAdapter<Any>() {
                            override fun onNext(o: Any) {
                                handleResult(o as BaseDataBean<*>)
                            }

                            override fun onError(e: Throwable) {
                                showEmptyView()
                                hideBaseWaitDialog()
                            }

                            override fun onComplete() {
                                hideBaseWaitDialog()
                            }

                            // Any failure or payload that is not a SpokenQuestionResultBean shows
                            // the empty view. Tapping the empty view retries the fetch.
                            fun handleResult(result: BaseDataBean<*>) {
                                if (result.isSuccess) {
                                    if (result.data is SpokenQuestionResultBean) {
                                        val bean = result.data as SpokenQuestionResultBean
                                        onUpdateCache(bean, mSelectedPosition)
                                        initFragment(reverse)
                                        hideEmptyView()
                                    } else {
                                        showEmptyView()
                                    }
                                } else {
                                    showEmptyView()
                                }
                            }
                        }))
    }

    private fun showEmptyView() {
        mEmptyView!!.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        mEmptyView!!.visibility = View.GONE
    }

    /**
     * The manager is a shared instance, so its play button reference is cleared and it is released
     * when this screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        TrainingCardManager.getInstance().setPlayBtn(null);
        TrainingCardManager.getInstance().release()
    }

    private fun findViews() {
        mCloseBtn = findViewById(R.id.close_btn)
        mTabText = findViewById(R.id.tab_text) as TextView
        mLoadingView = findViewById(R.id.loading_view);
        mEmptyView = findViewById(R.id.empty_view);
        mOddGestureFrameLayout = findViewById(R.id.odd_gesture_frame_layout) as GestureFrameLayout
        mEvenGestureFrameLayout = findViewById(R.id.even_gesture_frame_layout) as GestureFrameLayout
        mPlayBtn = findViewById(R.id.play_btn) as PlayBtn
    }

    /**
     * The first read that throws ends the block. Fields after it keep their defaults (empty list,
     * position 0, empty strings), and earlier fields keep the values already read.
     */
    private fun readParams() {
        try {
            mData = intent.getSerializableExtra(PARAM_DATA) as ArrayList<SpokenQuestionResultBean>
            mSelectedPosition = intent.getIntExtra(PARAM_SELECTED_POSITION, 0)
            // Only negative positions are clamped here. The upper bound is not checked.
            if (mSelectedPosition < 0) {
                mSelectedPosition = 0
            }
            mTestId = intent.getStringExtra(PARAM_TEST_ID)
            mLessonId = intent.getStringExtra(PARAM_LESSON_ID)
            mClassId = intent.getStringExtra(PARAM_CLASS_ID)
        } catch (e: Exception) {
        }
    }

    /**
     * Closing asks for confirmation through the manager's dialog before finish.
     */
    private fun initViews() {
        mCloseBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                TrainingCardManager.createDialog(this@SpokenTrainingCardActivity, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        finish()
                    }
                }).show()
            }
        })
        // Retry keeps the current position and uses the forward animation.
        mEmptyView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                requestQuestionData(false)
            }
        })
        mOddGestureFrameLayout.setCallback(this)
        mEvenGestureFrameLayout.setCallback(this)
        // Pairs with setPlayBtn(null) in onDestroy.
        TrainingCardManager.getInstance().setPlayBtn(mPlayBtn)
    }

    /**
     * Picks the frame by parity, brings it to the front and updates the title. It then removes the
     * old fragment and puts in a new one in one transaction. With reverse, both the old and the
     * new fragment get reverseAnimation, so the whole transition runs backwards.
     */
    private fun initFragment(reverse: Boolean) {
        var frameLayout = getCurrentFrameLayout()
        frameLayout.bringToFront()
        mTabText!!.setText(getTitleText(mSelectedPosition))
        val fragmentManager = supportFragmentManager
        var transaction: FragmentTransaction = fragmentManager.beginTransaction()
        if (mFragment != null) {
            if (reverse) {
                mFragment?.reverseAnimation()
            }
            transaction.remove(mFragment!!)
        }
        mFragment = SpokenTrainingCardAdapter.newFragment(mData!![mSelectedPosition], mSelectedPosition, mTestId, mLessonId, mClassId)
        if (reverse) {
            mFragment?.reverseAnimation()
        }
        // commitAllowingStateLoss lets the commit run from the asynchronous network callback even
        // after the activity state has been saved.
        transaction.replace(frameLayout.id, mFragment!!).commitAllowingStateLoss();
    }

    /**
     * Example: position 2 of 5 with itemType 2 gives "3/5  " followed by the multi-test label.
     * Types other than 1 or 2 leave the label empty.
     */
    private fun getTitleText(position: Int): String {
        if (position > mData!!.size) return ""
        var type: String = ""
        when (mData!![position].itemType) {
            1 -> type = getString(R.string.spoken_training_single_test)
            2 -> type = getString(R.string.spoken_training_multi_test)
        }
        return (position + 1).toString() + "/" + mData!!.size + "  " + type
    }

    /**
     * Swiping left steps back (reverse), and swiping right steps forward.
     */
    override fun onSwipeLeft() {
        onClickNextQuestion(mSelectedPosition, true)
    }

    override fun onSwipeRight() {
        onClickNextQuestion(mSelectedPosition)
    }

    override fun onClickNextQuestion(position: Int) {
        onClickNextQuestion(position, false)
    }

    /**
     * Moves the index first, then checks the range. If the new index is out of range, the move is
     * undone and a toast is shown. Example: at index 0 of 3, reverse gives -1, which is out of
     * range, so the index returns to 0 and the first-card warning appears.
     */
    fun onClickNextQuestion(position: Int, reverse: Boolean) {
        if (reverse) {
            mSelectedPosition--
        } else {
            mSelectedPosition++
        }
        if (mSelectedPosition < mData!!.size && mSelectedPosition >= 0) {
            // Both frames are emptied before the new card's frame is brought to the front.
            mOddGestureFrameLayout.removeAllViews()
            mEvenGestureFrameLayout.removeAllViews()
            var frameLayout = getCurrentFrameLayout()
            frameLayout.bringToFront()
            var data: SpokenQuestionResultBean = mData!![mSelectedPosition]
            // A card with no items has not had its detail loaded yet, so it is fetched. Otherwise
            // the cached data builds the fragment right away.
            if (data!!.items == null || data!!.items!!.size == 0) {
                requestQuestionData(reverse)
            } else {
                initFragment(reverse)
                hideEmptyView();
            }
        } else {
            if (reverse) {
                mSelectedPosition++
                HJToast.show(R.string.spoken_training_first_test_warning)
            } else {
                mSelectedPosition--
                HJToast.show(R.string.spoken_training_last_test_warning)
            }
        }
    }

    /**
     * Merges fetched data into the stored card at position. A finished type-2 result also makes
     * the current MultiTrainingFragment re-render with it. Called from handleResult and as a
     * manager callback.
     */
    override fun onUpdateCache(bean: SpokenQuestionResultBean?, position: Int) {
        mData!![position]!!.merge(bean)
        if (bean != null && bean.isFinished && bean.itemType == 2 && mFragment != null && mFragment is MultiTrainingFragment) {
            var fragment: MultiTrainingFragment = mFragment as MultiTrainingFragment
            fragment.renderData(bean)
        }
    }

    /**
     * True only for the final index. For an empty list the size minus one is -1, so no position in
     * use matches.
     */
    override fun isLastCard(position: Int): Boolean {
        return position == mData!!.size - 1
    }

    /**
     * Toggles the loading overlay, separate from the base wait dialog used during fetches.
     */
    override fun showProcessDialog(isVisible: Boolean) {
        if (isVisible) {
            mLoadingView!!.visibility = View.VISIBLE
        } else {
            mLoadingView!!.visibility = View.GONE
        }
    }

    /**
     * Sizes the top cover from the content top to the target view, and the centre cover to the
     * target's height, so the guide lines up with the target. Example: viewLocation 300 with a 60
     * px status bar gives a 240 px top cover.
     */
    override fun showGuide(viewLocation: Int, viewHeight: Int) {
        val guideLayout: LinearLayout = findViewById(R.id.guide_layout)
        val heightP = viewLocation - DisplayUtils.getStatusBarHeight(this);
        val coverView: RelativeLayout = findViewById(R.id.top_cover)
        var param: ViewGroup.LayoutParams = coverView.layoutParams
        param.height = heightP
        coverView.layoutParams = param

        val coverView2: View = findViewById(R.id.center_cover)
        var param2: ViewGroup.LayoutParams = coverView2.layoutParams
        param2.height = viewHeight


        coverView2.layoutParams = param2

        val bt: ImageView = findViewById(R.id.guide_image)
        bt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                guideLayout.visibility = View.GONE
                // Stores the seen flag under the manager's guide key once the guide is dismissed.
                AppPreferences.getInstance(this@SpokenTrainingCardActivity).putBoolean(TrainingCardManager.getGuideKey(), true)
            }
        })

        guideLayout.setVisibility(View.VISIBLE)
        // An empty click listener consumes taps so they do not reach the cards underneath the
        // guide.
        guideLayout.setOnClickListener { }
    }

    /**
     * Both frames are toggled, because either one may host the current card.
     */
    override fun enableScroll(scrollable: Boolean) {
        mOddGestureFrameLayout.setEnable(scrollable)
        mEvenGestureFrameLayout.setEnable(scrollable)
    }

    /**
     * Index 0 maps to the odd frame, 1 to the even frame and 2 to the odd frame again, so
     * neighbouring cards always use different frames.
     */
    fun getCurrentFrameLayout(): GestureFrameLayout {
        var mIsOddPage = false
        if ((mSelectedPosition + 1) % 2 == 1) {
            mIsOddPage = true;
        } else if ((mSelectedPosition + 1) % 2 == 0) {
            mIsOddPage = false;
        }
        return if (mIsOddPage) mOddGestureFrameLayout else mEvenGestureFrameLayout
    }

    /**
     * super is not called, so back leaves the screen only through the dialog's confirm action, and
     * both the exit and the confirm are tracked.
     */
    override fun onBackPressed() {
        BIUtils.trackEvent(MainApplication.getContext(), "class_myClass_talkPractice_exit")
        TrainingCardManager.createDialog(this, object : View.OnClickListener {
            override fun onClick(view: View) {
                BIUtils.trackEvent(MainApplication.getContext(), "class_myClass_talkPractice_exit_confirm")
                finish()
            }
        }).show()
    }

    companion object {
        val TAG = "SpokenTrainingCardActivity"
        val PARAM_DATA = "param_data"
        val PARAM_SELECTED_POSITION = "param_selected_position"
        val PARAM_TEST_ID = "param_test_id"
        val PARAM_LESSON_ID = "param_lesson_id"
        val PARAM_CLASS_ID = "param_class_id"

        /**
         * The list travels as a serializable extra under the same keys that readParams reads.
         */
        fun start(context: Context, data: ArrayList<SpokenQuestionResultBean>, selectedPosition: Int, testId: String, lessonId: String, classId: String) {
            val intent = Intent(context, SpokenTrainingCardActivity::class.java)
            intent.putExtra(PARAM_DATA, data)
            intent.putExtra(PARAM_SELECTED_POSITION, selectedPosition)
            intent.putExtra(PARAM_TEST_ID, testId)
            intent.putExtra(PARAM_LESSON_ID, lessonId)
            intent.putExtra(PARAM_CLASS_ID, classId)
            context.startActivity(intent)
        }
    }

    /**
     * Order matters. Views must exist before initViews and showEmptyView, and readParams must fill
     * mData and mSelectedPosition before the first fetch. The callback is registered before that
     * fetch starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spoken_training_card_no_viewpager)
        findViews()
        readParams()
        initViews()
        TrainingCardManager.getInstance().setCallback(this)
        requestQuestionData(false)
    }
}
