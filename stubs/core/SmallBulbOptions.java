/* Stand-in for the ads SDK (ad serving), which can't be had: the small-bulb icon's options. */
package core;

import android.graphics.Bitmap;

import com.quavivik.ads.module.bulb.SmallBulbView;

public class SmallBulbOptions {
    public Bitmap redPointBitmap;
    public Bitmap defaultBitmap;
    public boolean loadImageFromUrl = true;
    public boolean playAnimation;
    public boolean showRedPoint = true;
    public SmallBulbView.OnBulbClickListener bulbClickListener;
}
