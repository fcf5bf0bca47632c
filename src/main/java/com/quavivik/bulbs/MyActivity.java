/*
 * Demo screen that configures the Universal Image Loader singleton, registers a
 * SmallBulbsWebCallback with BulbCallbackManager and asks a SmallBulbsView for a bulb, supplying
 * fallback images. The callback shows a toast for each event and answers each question with a
 * fixed value, and onDestroy clears it from the manager again.
 */
package com.quavivik.bulbs;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.Toast;

import com.quavivik.bulbs.widget.SmallBulbsView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import internal.BulbCallbackManager;
import internal.SmallBulbsWebCallback;

public class MyActivity extends FragmentActivity {
    private SmallBulbsView mSmallBulbsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        /**
         * 初始化操作，用于加载小球图片
         */

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // RGB_565 stores two bytes per pixel instead of four, and
        // denyCacheImageMultipleSizesInMemory keeps only one size of each image in the memory
        // cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .threadPriority(1)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // init runs before setupView, so the shared loader is configured by the time the bulb view
        // is set up.
        ImageLoader.getInstance().init(config);

        setupView();
    }

    @Override
    protected void onDestroy() {
        // Clears the callback registered in setupView so the manager stops holding this finishing
        // activity.
        BulbCallbackManager.getInstance().setCallback(null);
        super.onDestroy();
    }

    private void setupView() {
        BulbCallbackManager.getInstance().setCallback(new SmallBulbsWebCallback() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                Toast.makeText(MyActivity.this, "网页啊" + url, Toast.LENGTH_SHORT).show();
                // SmallBulbsActivity treats a false answer as declined and opens the url itself.
                return false;
            }

            @Override
            public void onUrlOpened(Activity activity, String url) {

            }

            @Override
            public void share(String shareTitle, String description, String imageUrl, String link, Activity activity) {
                Toast.makeText(MyActivity.this, shareTitle, Toast.LENGTH_SHORT).show();
                // After the share toast, sends a script back to the page through the manager.
                BulbCallbackManager.getInstance().callJavaScript("showJavaDialog('1112222');");

            }

            @Override
            public boolean canShare(String shareTitle, String description, String imageUrl, String link) {
                Toast.makeText(MyActivity.this, shareTitle, Toast.LENGTH_SHORT).show();
                // A true answer lets SmallBulbsActivity store the share values and show its share
                // button.
                return true;
            }

            @Override
            public boolean shouldDownload(String url) {
                Toast.makeText(MyActivity.this, "下载" + url, Toast.LENGTH_SHORT).show();
                // False makes SmallBulbsActivity start the download itself through a view intent.
                return false;
            }
        });
        mSmallBulbsView = (SmallBulbsView) findViewById(R.id.smaall_image);
        Resources res = getResources();
        // The normal and pressed images are decoded from resources and handed to the view before
        // requestBulb is called.
        Bitmap commonBulb = BitmapFactory.decodeResource(res, R.drawable.common_btn_duanwu);
        Bitmap commonProcessedBulb = BitmapFactory.decodeResource(res, R.drawable.common_btn_duanwu_pressed);
        mSmallBulbsView.setDefaultImage(commonBulb, commonProcessedBulb);
        mSmallBulbsView.requestBulb(this, "YOUR_BULBS_KEY");
    }
}
