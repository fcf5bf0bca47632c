/*
 * Keeps the sticker handed to setMovieResource so getEmoticon can return it; the field is null
 * until the first call.
 */
package com.quavivik.ralnotor.emoticon.core.widget.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

/** A preview of a long-pressed sticker; subclasses show its picture. */
public abstract class BaseEmoticonPreviewContainer extends FrameLayout {
    private Emoticon emoticon;

    public BaseEmoticonPreviewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The sticker shown. */
    public Emoticon getEmoticon() {
        return emoticon;
    }

    /**
     * Stores the reference only; a null argument is kept and is then returned by getEmoticon.
     */
    public void setMovieResource(Emoticon emoticon) {
        this.emoticon = emoticon;
    }
}
