/*
 * Builds a vertical speaking exercise: a text view of the content child's HTML, then an
 * EleAudioView only when the element has a URL child. The whole column takes the element's scaled
 * position and size. Release and pause are passed on to the audio view when one exists, and resume
 * does nothing.
 */
package com.zenrevan.ui.view.page;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevan.ui.view.element.EleAudioView;

import core.AttributeName;
import core.AttributeReader;
import core.ContentNode;
import core.ElementView;
import core.HtmlConverter;
import core.LayoutParamsFactory;
import core.ScreenAdapter;
import core.StringUtils;
import core.TagName;

/** A speaking exercise: the text to say and, when the element has one, its model audio. */
public class EleSpokenPracticeView extends LinearLayout implements ElementView {
    /**
     * Stays null when the element has no URL, which is why every use checks it.
     */
    private EleAudioView audio;

    public EleSpokenPracticeView(Context context, ContentNode node) {
        super(context);
        setOrientation(VERTICAL);
        setTag(node);
        TextView text = new TextView(context);
        // The content goes straight to fromHtml, with no HtmlConverter.convert step before it.
        text.setText(HtmlConverter.fromHtml(AttributeReader.getChildText(node, TagName.TAG_CONTENT.toString())));
        addView(text);
        if (!StringUtils.isEmpty(AttributeReader.getChildText(node, TagName.TAG_URL.toString()))) {
            // The audio view is built from the same node, so it reads the same URL child that this
            // check found non-empty.
            audio = new EleAudioView(context, node, false);
            addView(audio);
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
        // Releasing the child audio here ends its playback along with the page element.
        if (audio != null) audio.release();
    }

    @Override
    public void pause() {
        // Only pausing is passed on; resume starts nothing, so the audio stays paused until played
        // again.
        if (audio != null) audio.pause();
    }

    @Override
    public void resume() {
    }
}
