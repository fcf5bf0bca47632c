/*
 * Abstract layout contract for recording elements: subclasses implement start, stop and release,
 * and report whether they are recording and ready.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class EleBaseRecordView extends RelativeLayout {

	public EleBaseRecordView(Context context) {
		super(context);
	}

	public abstract void start();

	public abstract void stop();

	public abstract void release();

	public abstract boolean isRecording();

	public abstract boolean isReady();
}
