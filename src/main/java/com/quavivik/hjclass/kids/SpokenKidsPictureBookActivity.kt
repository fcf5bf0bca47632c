/*
 * Shows a two-column grid of picture books for one class and level, which start() passes in as
 * intent extras. onCreate reads the extras, builds the views and sends a first request with type
 * 1. Each result goes to renderData, which fills the adapter and sets the loading widget state.
 * Download callbacks from the base class update the progress of the matching row only. initParams
 * must run before initViews because the adapter is built with mClassId.
 */
package com.quavivik.hjclass.kids

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.quavivik.hjclass.R
import com.quavivik.hjclass.framework.BaseTopBarActivity
import com.quavivik.hjclass.network.model.KidsPictureBookResultBean
import com.quavivik.hjclass.widgets.TopBarWidget
import com.quavivik.network.model.BaseDataBean
import com.quavivik.ocs.download.OCSDownloadInfo
import com.quavivik.widget.CommonLoadingWidget
import o.CheckInApi
import o.ClassHomepageUtils
import o.DisplayUtils
import o.ItemSpacingDecoration
import o.ObserverAdapter
import shared.PictureBookAdapter
import o.RxSchedulers

/**
 * 口语绘本列表页
 */
class SpokenKidsPictureBookActivity : BaseTopBarActivity() {

    private lateinit var mTopBar : TopBarWidget
    private lateinit var mLoadingWidget : CommonLoadingWidget
    private lateinit var mRecyclerView : RecyclerView
    private lateinit var mAdapter : PictureBookAdapter

    /**
     * Read once in initParams and passed unchanged to every request. Either may be null when its
     * extra is missing.
     */
    private var mClassId : String? = null
    private var mLevel : String? = null

    companion object {
        private const val PARAM_CLASS_ID = "param_class_id"
        private const val PARAM_LEVEL = "param_level"

        fun start(ctx : Context, classId : String, level : String?) {
            var intent = Intent(ctx, SpokenKidsPictureBookActivity::class.java)
            intent.putExtra(PARAM_CLASS_ID, classId)
            intent.putExtra(PARAM_LEVEL, level)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_spoken_kids_picture_book)

        initParams()
        initViews()

        // State 1 is set before every request, here and in both reload listeners.
        mLoadingWidget.updateLoadingWidget(1)
        requestData(1)
        openDownloadListener()
    }

    /**
     * 初始化参数
     */
    private fun initParams() {
        mClassId = intent.getStringExtra(PARAM_CLASS_ID)
        mLevel = intent.getStringExtra(PARAM_LEVEL)
    }

    /**
     * 请求数据
     */
    private fun requestData(type : Int) {
        // The subscription is kept in compositeDisposable. onNext hands each result to renderData,
        // and onError sets state 2, the same state that renderData sets for a failed result.
        compositeDisposable.add(CheckInApi.getPictureBooks(mClassId, mLevel, type)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(object : ObserverAdapter<BaseDataBean<*>>() {
                    override fun onNext(result: BaseDataBean<*>) {
                        renderData(result)
                    }

                    override fun onError(e: Throwable) {
                        mLoadingWidget.updateLoadingWidget(2)
                    }

                    override fun onComplete() {

                    }
                }))
    }

    /**
     * 渲染数据
     */
    private fun renderData(dataBean: BaseDataBean<*>) {
        var data = dataBean.data
        // A failed or mistyped result returns before touching the list, after switching the
        // loading widget to state 2 as a request error does.
        if (!dataBean.isSuccess || data !is KidsPictureBookResultBean) {
            mLoadingWidget.updateLoadingWidget(2)
            return
        }

        mAdapter.setData(data.items)
        // The adapter is filled for any successful result, but only a dataType of 3 changes the
        // widget. An empty list sets the empty text and state 3, and a non-empty list sets state
        // 0. Any other dataType leaves the state that was set before the request.
        if (dataBean.dataType == 3) {
            if (data.items.isEmpty()) {
                mLoadingWidget.setLoadEmptyText(R.string.spoken_kids_picture_book_empty)
                mLoadingWidget.updateLoadingWidget(3)
            } else {
                mLoadingWidget.updateLoadingWidget(0)
            }
        }
    }

    /**
     * 初始化Views
     */
    private fun initViews() {
        mTopBar = findViewById(R.id.top_bar)
        // 标题
        mTopBar.setTitleText(R.string.spoken_kids_picture_book_title)
        // 返回
        mTopBar.showBackButton()
        mTopBar.setTopBarBtnClickListener(this)

        mLoadingWidget = findViewById(R.id.common_loading_widget)
        // 空，重新加载
        mLoadingWidget.setOnEmptyViewClickListener(object : CommonLoadingWidget.OnEmptyViewClickListener {
            // Tapping the empty view and using the reload action both set state 1 and request with
            // type 3, not the type 1 used in onCreate.
            override fun onEmptyViewClick() {
                mLoadingWidget.updateLoadingWidget(1)
                requestData(3)
            }
        })
        // 重新加载
        mLoadingWidget.setReLoadListener(object : CommonLoadingWidget.ReLoadListener {
            override fun reLoad() {
                mLoadingWidget.updateLoadingWidget(1)
                requestData(3)
            }
        })

        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mAdapter = PictureBookAdapter(this, null, mClassId)
        mRecyclerView.adapter = mAdapter
        // 12dp is converted to pixels once and used for both spacing arguments.
        var spacing = DisplayUtils.dpToPx(this, 12F)
        mRecyclerView.addItemDecoration(ItemSpacingDecoration(spacing, spacing))
    }

    /**
     * 下载状态回调，刷新对应条目的进度
     */
    override fun downloadResult(lessonId: String?, errorCode: Int, downloadInfo: OCSDownloadInfo?) {
        super.downloadResult(lessonId, errorCode, downloadInfo)

        // With no download info there is no progress to show, so the callback stops after the base
        // class handling.
        if (downloadInfo == null) {
            return
        }

        try {
            var progress = downloadInfo.getProgress()
            var progressDesc = ClassHomepageUtils.formatProgress(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize())
            var position = mAdapter.getPositionByLessonId(lessonId)
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
            // the type check then skips that row.
            var viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is PictureBookAdapter.ItemViewHolder) {
                viewHolder.updateProgress(progress, progressDesc)
            }
        } catch (e : Exception) {
            // An exception from the lookup or the update is printed and not rethrown, so it does
            // not leave this callback.
            e.printStackTrace()
        }
    }

}
