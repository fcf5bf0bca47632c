/*
 * Stand-in for Muzei's GLTextureView (a TextureView with its own GL thread; not served by the registries reached
 * here): a plain TextureView; onStop() ends its rendering.
 */
package com.google.android.apps.muzei.render;

import android.content.Context;
import android.view.TextureView;

public class GLTextureView extends TextureView {
    private boolean stopped;

    public GLTextureView(Context context) {
        super(context);
    }

    public void onStop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
