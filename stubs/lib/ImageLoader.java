/* Stand-in for the ads SDK (ad serving), which can't be had: its image loader, over the app's o.ImageLoaderHelper. */
package lib;

import android.content.Context;
import android.widget.ImageView;

import o.ImageLoaderHelper;

public class ImageLoader {
    private String url;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        ImageLoaderHelper.loadImage(url, view, ImageLoaderHelper.options(-1));
    }
}
