/*
 * Shows the user's favorite emoticons in a grid and lets them select and delete some. onCreate
 * inflates the layout, configures the grid and close button, then bindData copies the favorites
 * from EmoticonRepository into mFavoriteEmoticons, a list shared with the adapter. The adapter
 * reports selection changes through a callback that refreshes the delete button. A delete tap asks
 * the repository to remove the selection and shows a loading dialog until its callback arrives. On
 * success the shared list is updated before the adapter is told to redraw. The companion launcher
 * slides the screen in from the bottom, and finish slides it out.
 */
package com.quavivik.ralnotor.emoticon.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import com.quavivik.ralnotor.emoticon.core.adapter.AddEmoticonStickersAdapter
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import com.quavivik.ralnotor.uikit.AbstractActivity
import util.EmoticonRepository
import common.StatusBarUtils as StatusBarUtil

/**
 * 已添加的贴图，删除页面
 */
class AddEmoticonStickersActivity : AbstractActivity() {

    private val mGridView: GridView by lazy { findViewById<GridView>(R.id.cc_emoticon_add_sticker_gird) }

    internal val mTitleTextView: TextView by lazy { findViewById<TextView>(R.id.cc_emoticon_add_sticker_top_title) }
    private val mCloseView: View by lazy { findViewById<View>(R.id.cc_emoticon_add_sticker_top_close) }

    internal val mDeleteTextView: TextView by lazy { findViewById<TextView>(R.id.cc_emoticon_add_sticker_bottom_delete) }

    private val mEmptyView: View by lazy { findViewById<View>(R.id.cc_emoticon_add_sticker_empty_view) }
    internal lateinit var mAddEmoticonStickersAdapter: AddEmoticonStickersAdapter

    private var mLoadingDialog: Dialog? = null

    /**
     * The same list instance is passed to the adapter, so any change here needs a following
     * notifyDataChanged call before the grid shows it.
     */
    internal val mFavoriteEmoticons: MutableList<Emoticon> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_emoticon_stickers_add_activity)
        bindViewListener()
        bindData()
        if (StatusBarUtil.isSupported()) {
            StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.cc_emoticon_add_sticker_top_bar_background))
        }
    }

    private fun bindViewListener() {
        mCloseView.setOnClickListener {
            finish()
        }

        // Stops touches on two cells at once from being delivered separately; the call is guarded
        // because it needs API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            mGridView.setMotionEventSplittingEnabled(false)
        }
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
        // A transparent cache hint and selector mean pressed or scrolled cells draw no highlight.
        mGridView.setCacheColorHint(0)
        mGridView.setSelector(ColorDrawable(0))
        mGridView.setVerticalScrollBarEnabled(false)

    }

    private fun bindData() {
        // Filled before the adapter is built, so the grid starts with the full set and the title
        // count matches it.
        mFavoriteEmoticons.addAll(EmoticonRepository.instance.favoriteEmoticons())

        mTitleTextView.text = getString(R.string.cc_emoticon_add_sticker_str_title, mFavoriteEmoticons.size)
        updateEmptyView()
        // Nothing is selected at start, so the delete button begins disabled with its empty label.
        updateDeleteView(emptyList())

        // Each selection change passes the adapter's current selection; for example, three chosen
        // items enable the button with a count of three.
        mAddEmoticonStickersAdapter = AddEmoticonStickersAdapter(this, mFavoriteEmoticons, { selectedList ->
            updateDeleteView(selectedList)
        })

        mGridView.adapter = mAddEmoticonStickersAdapter
        mDeleteTextView.setOnClickListener(DeleteClickListener(this))

    }

    /**
     *  更新删除状态
     */
    internal fun updateDeleteView(selected: List<Emoticon>) {
        if (selected.isEmpty()) {
            mDeleteTextView.text = getString(R.string.cc_emoticon_add_sticker_str_delete_empty)
        } else {
            mDeleteTextView.text = getString(R.string.cc_emoticon_add_sticker_str_delete, selected.size)
        }
        mDeleteTextView.isEnabled = !selected.isEmpty()
    }


    internal fun updateEmptyView() {
        mEmptyView.visibility = if (mFavoriteEmoticons.isEmpty()) View.VISIBLE else View.GONE
    }

    internal fun showLoading() {
        // The dialog is built once and reused; when it already exists it is dismissed and then
        // shown again.
        if (null == mLoadingDialog) {
            mLoadingDialog = showLoadingDialog(this)
        } else {
            mLoadingDialog?.dismiss()
            mLoadingDialog?.show()
        }
    }

    internal fun hideLoading() {
        mLoadingDialog?.dismiss()
    }


    private fun showLoadingDialog(context: Context, msg: String = ""): Dialog {
        val dialog = Dialog(context, R.style.cc_emoticon_delete_loading_dialog_style)
        dialog.setContentView(R.layout.cc_emoticon_dialog_loading)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)

        if (!TextUtils.isEmpty(msg)) {
            dialog.findViewById<TextView>(R.id.textView).apply {
                visibility = View.VISIBLE
                text = msg
            }
        }
        dialog.show()
        return dialog
    }

    /**
     * Holds the activity so the listener can reach its views, adapter and loading dialog.
     */
    private class DeleteClickListener(private val activity: AddEmoticonStickersActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            // Blocks repeated taps while a delete request is pending; the repository callback
            // turns clicks back on.
            activity.mDeleteTextView.isClickable = false
            val delete = activity.mAddEmoticonStickersAdapter.selectedEmoticons()
            if (delete.isEmpty()) return
            activity.showLoading()

            // Whatever the result, the callback restores clicks, rechecks the empty view and hides
            // the dialog; only success changes the list.
            EmoticonRepository.instance.deleteFavoriteEmoticons(delete, { result ->
                if (result) {
                    Toast.makeText(activity, activity.getString(R.string.cc_emoticon_add_sticker_delete_success), Toast.LENGTH_SHORT).show()
                    // Removes every entry equal to a deleted one; for example, 5 favorites minus 2
                    // deleted gives a title count of 3.
                    activity.mFavoriteEmoticons.removeAll(delete)
                    activity.mTitleTextView.text = activity.getString(R.string.cc_emoticon_add_sticker_str_title, activity.mFavoriteEmoticons.size)
                    activity.mAddEmoticonStickersAdapter.notifyDataChanged()
                    activity.updateDeleteView(emptyList())
                } else {
                    Toast.makeText(activity, activity.getString(R.string.cc_emoticon_add_sticker_delete_fail), Toast.LENGTH_SHORT).show()
                }
                activity.mDeleteTextView.isClickable = true
                activity.updateEmptyView()
                activity.hideLoading()
            })
        }
    }


    /**
     * Overriding the transition after finish makes the screen slide out toward the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_intent_anim_nothing, R.anim.activity_intent_anim_out_to_bottom)
    }


    companion object {

        /**
         * The slide-in animation is applied only when the caller is an Activity, since
         * overridePendingTransition belongs to Activity.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AddEmoticonStickersActivity::class.java))
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_intent_anim_translate_bottom_in, R.anim.activity_intent_anim_nothing)
            }
        }

    }

}
