package com.zenrevan.ui.view.element;

import android.content.Context;
import android.os.Message;
import android.widget.LinearLayout;

import core.AttributeName;
import core.AttributeReader;
import core.ContentNode;
import core.ElementView;
import core.EventBus;
import core.LayoutParamsFactory;
import core.ScreenAdapter;

/**
 * The place on a page where the lesson's main video shows: while its page is current it asks the
 * player screen (21) to put the video surface into it, and gives it back (20) when the page leaves.
 */
public class EleVideoMarkView extends LinearLayout implements ElementView {

    public EleVideoMarkView(Context context, ContentNode node) {
        super(context);
        setTag(node);
        ScreenAdapter sa = ScreenAdapter.getInstance(context);
        setLayoutParams(LayoutParamsFactory.create(
                sa.scaleX(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_X.toString(), 0)),
                sa.scaleY(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_Y.toString(), 0)),
                sa.scaleSize(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_WIDTH.toString(), 0)),
                sa.scaleSize(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_HEIGHT.toString(), 0))));
    }

    private void send(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = this;
        EventBus.getInstance().notify(msg, 0);
    }

    @Override
    public void release() {
        setTag(null);
    }

    @Override
    public void pause() {
        send(20);
    }

    @Override
    public void resume() {
        send(21);
    }
}
