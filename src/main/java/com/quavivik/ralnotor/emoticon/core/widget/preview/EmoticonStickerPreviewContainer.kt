/*
 * Sticker form of the preview container. It inflates its own layout into itself, and for each
 * emoticon it lets the base class handle it first, then loads the emoticon into its image view.
 */
package com.quavivik.ralnotor.emoticon.core.widget.preview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.quavivik.ralnotor.emoticon.core.R
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import common.ViewExtensions

class EmoticonStickerPreviewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseEmoticonPreviewContainer(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.cc_emoticon_preview_sticker_container, this)
    }

    /**
     * Bound by id from the layout inflated in init, so it has to be read only after init has run.
     */
    private val mGifView: ImageView by ViewExtensions.bindView(this, R.id.cc_emoticon_preview_container_gifview)

    override fun setMovieResource(emoticon: Emoticon) {
        // The base class handles the emoticon before the image load begins.
        super.setMovieResource(emoticon)
        ViewExtensions.loadEmoticon(mGifView, emoticon, true)
    }


}
