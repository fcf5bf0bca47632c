package o;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Where a loaded picture goes: by default into its image view; a load failure shows the error drawable. */
public class ImageTarget {
    private final ImageView view;

    public ImageTarget(ImageView view) {
        this.view = view;
    }

    public ImageTarget() {
        this(null);
    }

    public ImageView getView() {
        return view;
    }

    public void onLoadFailed(Drawable errorDrawable) {
        if (view != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    public void onResourceReady(Object resource, Transition transition) {
        if (view != null && resource instanceof Drawable) {
            view.setImageDrawable((Drawable) resource);
        }
    }
}
