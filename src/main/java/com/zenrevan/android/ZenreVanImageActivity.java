/*
 * Shows a single image full screen in landscape, taken from the imgUrl extra. onCreate configures
 * the window before setContentView, then builds the views, then loads the image, because loading
 * uses the viewer and progress dialog that initViews creates. URLs go through Universal Image
 * Loader asynchronously with placeholder images; anything else is read as a local file path on the
 * main thread. The back button finishes with result code 5 and the starting intent.
 */
package com.zenrevan.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrevan.R;
import com.zenrevan.ui.view.ImageViewer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import core.StringUtils;

public class ZenreVanImageActivity extends Activity {
    public static final String KEY_IMG_URL = "imgUrl";

    private Button btIvBack;
    private ImageViewer mImgViewer;

    /**
     * Caches in memory and on disk, shows note_blankpic_l while loading and on failure, and
     * decodes to RGB_565, which uses two bytes per pixel.
     */
    private DisplayImageOptions imageLoadOptionL = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.note_blankpic_l)
            .showImageOnFail(R.drawable.note_blankpic_l).bitmapConfig(Bitmap.Config.RGB_565).build();

    private RelativeLayout viwContainer;

    private String url;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenConfig();
        setContentView(R.layout.zenrevan_image_viewer);
        initViews();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setScreenConfig() {
        // requestWindowFeature must run before setContentView, which is why onCreate calls this
        // method first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设定为全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void init() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras; imgUrl is read from them.
        url = extras.getString(KEY_IMG_URL);

        loadImage(url, mImgViewer);
    }

    View.OnClickListener btIvBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Result code 5 is returned together with the same intent that started this screen.
            setResult(5, getIntent());
            finish();
        }
    };

    private void initViews() {
        mProgressDialog = createLoadingDialog(this, "请稍候…");

        viwContainer = (RelativeLayout) findViewById(R.id.viwContainer);
        btIvBack = (Button) findViewById(R.id.btnBack);
        mImgViewer = (ImageViewer) findViewById(R.id.imgViewer);
        btIvBack.setOnClickListener(btIvBackClick);
    }

    /**
     * 根据图片路径加载图片
     */
    private void loadImage(final String imagePath, final ImageView imageView) {
        // Strings that StringUtils.isUrl accepts load asynchronously. Other strings are decoded as
        // file paths on the calling thread while the progress dialog is shown, and a missing file
        // sets a null bitmap.
        if (StringUtils.isUrl(imagePath)) {
            ImageLoader.getInstance().displayImage(imagePath, imageView, imageLoadOptionL);
        } else {
            mProgressDialog.show();
            Bitmap bm = readImgFile(imagePath);
            imageView.setImageBitmap(bm);
            mProgressDialog.dismiss();
        }
    }

    public static Bitmap readImgFile(String imgPath) {
        File fileImgPath = new File(imgPath);
        if (!fileImgPath.exists()) {
            return null;
        }
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        return ImageLoader.getInstance().loadImageSync("file://" + imgPath);
    }

    /**
     * Builds an indeterminate progress dialog without showing it; callers show and dismiss it.
     */
    public static ProgressDialog createLoadingDialog(Context context, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }

}
