/*
 * Plays one video element in the element's scaled bounds. The constructor reads the URL child and,
 * only when it has one, sets the video path and adds a MediaController. Release clears the tag and
 * stops playback. Pause stops only a playing clip, and resume does nothing, so playback starts
 * again only through the controls.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.widget.MediaController;
import android.widget.VideoView;

import core.AttributeName;
import core.AttributeReader;
import core.ContentNode;
import core.ElementView;
import core.LayoutParamsFactory;
import core.PreferenceStore;
import core.ScreenAdapter;
import core.StringUtils;
import core.TagName;

/** A video clip of the lesson folder (or a URL) in the element's bounds, with its own controls. */
public class EleVideoView extends VideoView implements ElementView {

    public EleVideoView(Context context, ContentNode node) {
        super(context);
        setTag(node);
        String url = AttributeReader.getChildText(node, TagName.TAG_URL.toString());
        if (!StringUtils.isEmpty(url)) {
            // A full URL is used as is; any other value is appended straight to the stored lesson
            // path, so "lessons/a/" and "clip.mp4" give "lessons/a/clip.mp4" and the stored path
            // needs its own trailing separator.
            setVideoPath(StringUtils.isUrl(url) ? url
                    : PreferenceStore.getString(context, "current_lesson_path", "") + url);
            setMediaController(new MediaController(context));
        }
        ScreenAdapter sa = ScreenAdapter.getInstance(context);
        setLayoutParams(LayoutParamsFactory.create(
                sa.scaleX(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_X.toString(), 0)),
                sa.scaleY(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_Y.toString(), 0)),
                sa.scaleSize(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_WIDTH.toString(), 0)),
                sa.scaleSize(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_HEIGHT.toString(), 0))));
    }

    @Override
    public void release() {
        setTag(null);
        stopPlayback();
    }

    @Override
    public void pause() {
        // Guarded so that pausing an idle or stopped player is skipped.
        if (isPlaying()) super.pause();
    }

    @Override
    public void resume() {
    }
}
