/*
 * Shows one image, full screen, in an ImageViewer, using the path or URL passed in the KEY_IMG_URL
 * extra; start() builds that intent. A network URL is handed to ImageDisplayUtils. Any other value
 * is treated as a local file path and loaded synchronously through Universal Image Loader, with a
 * progress dialog shown around the load. The back button returns result code 5 with the launching
 * intent and finishes.
 */
package com.quavivik.ocs.playv5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.zenrevan.ui.view.ImageViewer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import common.ImageDisplayUtils;
import common.UrlUtils;

public class OCSPlayerImageActivity extends Activity {
    public static final String KEY_IMG_URL = "imgUrl";
    /**
     * 图片路径
     */
    private String url;
    private ImageViewer mImgViewer;
    private RelativeLayout viwContainer;
    private ImageButton btIvBack;
    private ProgressDialog mProgressDialog;

    /**
     * The path may be a network URL or a local file path; loadImage decides which.
     */
    public static void start(Context context, String   path) {
        Intent intent = new Intent(context, OCSPlayerImageActivity.class);
        intent.putExtra(KEY_IMG_URL, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, so the screen setup runs
        // first.
        setScreenConfig();

        setContentView(R.layout.ocs_player_image_viewer);

        // initViews must run before init, because loadImage uses the dialog and the viewer created
        // there.
        initViews();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setScreenConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * 初始化
     */
    public void  init(){
        // Requires the launching intent to carry extras; start() always puts this key.
        url=getIntent().getExtras().getString(KEY_IMG_URL);
        loadImage(url, mImgViewer);
    }
    /**
     * 控件初始化
     */
    private void initViews() {
        mProgressDialog=createLoadingDialog(this, "\u8bf7\u7a0d\u5019\u2026");
        viwContainer=(RelativeLayout)findViewById(R.id.viwContainer);
        btIvBack=(ImageButton)findViewById(R.id.btnBack);
        mImgViewer = (ImageViewer)findViewById(R.id.imgViewer);
        btIvBack.setOnClickListener(btIvBackClick);
    }

    private void loadImage(String   url,ImageView imageView){
        if (UrlUtils.isNetworkUrl(url)) {
            ImageDisplayUtils.display(url, imageView);
        } else {
            // The local load runs synchronously on the calling thread, between show and dismiss.
            mProgressDialog.show();
            Bitmap bitmap=readImgFile(url);
            imageView.setImageBitmap(bitmap);
            mProgressDialog.dismiss();
        }
    }


    View.OnClickListener btIvBackClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The launching intent is returned unchanged as the result data.
            setResult(5, getIntent());
            finish();
        }
    };

    /**
     * Returns null when the file is missing; otherwise it clears both the disk and memory caches
     * before loading, so the image is not served from either cache.
     */
    public static Bitmap readImgFile(String filePath){
        File file=new File(filePath);
        if(!file.exists()){
            return null;
        }
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
        return ImageLoader.getInstance().loadImageSync("file://"+filePath);
    }

    /**
     * Returns an indeterminate dialog that is not yet shown; callers show and dismiss it
     * themselves.
     */
    public static ProgressDialog createLoadingDialog(Context context, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }
}
