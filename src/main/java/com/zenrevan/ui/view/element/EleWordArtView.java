/*
 * Shows a word-art element as bold text. The content child's HTML passes through HtmlConverter
 * twice, first convert and then fromHtml. The view is placed by the element's scaled position and
 * size. It has no playback, so pause and resume are empty and release only drops the node tag.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.widget.TextView;

import core.AttributeName;
import core.AttributeReader;
import core.ContentNode;
import core.ElementView;
import core.HtmlConverter;
import core.LayoutParamsFactory;
import core.ScreenAdapter;
import core.TagName;

/** Word art: the content text, bold, in the element's bounds. */
public class EleWordArtView extends TextView implements ElementView {

    public EleWordArtView(Context context, ContentNode node) {
        super(context);
        setTag(node);
        String html = AttributeReader.getChildText(node, TagName.TAG_CONTENT.toString());
        // convert runs before fromHtml, so fromHtml parses the converted markup rather than the
        // raw content.
        setText(HtmlConverter.fromHtml(HtmlConverter.convert(html)));
        // Fake bold is drawn by the paint, so it applies whatever typeface or weight the text has.
        getPaint().setFakeBoldText(true);
        ScreenAdapter sa = ScreenAdapter.getInstance(context);
        // X and y are scaled per axis, while width and height both use scaleSize; a missing
        // attribute counts as 0.
        setLayoutParams(LayoutParamsFactory.create(
                sa.scaleX(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_X.toString(), 0)),
                sa.scaleY(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_Y.toString(), 0)),
                sa.scaleSize(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_WIDTH.toString(), 0)),
                sa.scaleSize(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_HEIGHT.toString(), 0))));
    }

    @Override
    public void release() {
        setTag(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
