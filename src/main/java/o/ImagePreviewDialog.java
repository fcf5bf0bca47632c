/*
 * Shows one picture over the whole screen on a black background, loaded from the given address by
 * ImageLoader2. Tapping the picture dismisses the dialog, and onResize asks for a new layout after
 * the screen changes.
 */
package o;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** A picture of the page enlarged over the whole screen; a tap closes it. */
public class ImagePreviewDialog extends Dialog {
    private final ImageView imageView;

    public ImagePreviewDialog(Context context, String url) {
        // The black fullscreen theme without a title makes the dialog cover the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The black background is set only when the dialog has a window.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        ImageLoader2.load(url, imageView);
    }

    /** After a rotation: the picture fills the new screen. */
    public void onResize() {
        imageView.requestLayout();
    }
}
