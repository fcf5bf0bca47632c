/* Stand-in for the ads SDK (ad serving), which can't be had: its image loader, over the app's o.ImageLoaderHelper. */
package core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import o.ImageLoaderHelper;

public class ImageLoader {
    private String url;
    private Drawable placeholder;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public void into(ImageView view) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        ImageLoaderHelper.loadImage(url, view, ImageLoaderHelper.options(-1));
    }
}
