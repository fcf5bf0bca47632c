/*
 * Shows one remote image at the screen width minus a fixed padding. A spinning indicator is shown
 * while it downloads, and a tap-to-retry error icon appears on failure. setData stores the URL and
 * starts loadImage, whose loader callbacks toggle the loading and error views and size the
 * picture. retryRequested is set only by an error-icon tap, so the failure toast appears only for
 * retries the user asked for.
 */
package com.quavivik.question.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.R;
import com.quavivik.hjclass.utils.HJToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import common.ActivityTransition;
import o.ImageLoaderHelper;
import common.NetworkUtils;

public class QuestionLibraryImageView extends RelativeLayout {
    /**
     * Target width in pixels, fixed at construction from the display width.
     */
    private int imageWidth;
    private View loadingContainer;
    private ImageView loadingView;
    private ImageView picView;
    private ImageView errorView;
    private Animation loadingAnimation;
    private String imageUrl;
    /**
     * Set by an error-icon tap and cleared only in onLoadingFailed, so after a successful retry it
     * stays true.
     */
    private boolean retryRequested;

    public QuestionLibraryImageView(Context context) {
        super(context);
        this.initView(context);
    }

    public QuestionLibraryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int totalWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For a 1080-pixel display and a 60-pixel padding this gives 1020.
        this.imageWidth = totalWidth - context.getResources().getDimensionPixelSize(R.dimen.padding_30_normal);
        // Inflating with this as root attaches the layout to this view and returns this view.
        View contentView = layoutInflater.inflate(com.quavivik.hjclass.R.layout.layout_qbank_image_view, this);
        this.loadingContainer = contentView.findViewById(com.quavivik.hjclass.R.id.rl_question_bank_iv_loading_container);
        this.loadingView = (ImageView) contentView.findViewById(com.quavivik.hjclass.R.id.iv_question_bank_iv_loading);
        this.picView = (ImageView) contentView.findViewById(com.quavivik.hjclass.R.id.iv_question_bank_iv_pic);
        this.errorView = (ImageView) contentView.findViewById(com.quavivik.hjclass.R.id.iv_question_bank_iv_error);
        // Loading spin animation with a 500 ms duration, started and cleared by showLoading and
        // hideLoading.
        this.loadingAnimation = ActivityTransition.createLoadingAnimation(context, 500L);
        this.errorView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // With no network the retry is skipped and a toast is shown; the error icon stays
                // visible.
                if (!NetworkUtils.isNetworkAvailable(QuestionLibraryImageView.this.getContext())) {
                    HJToast.showMessage(R.string.networkIsUnavailable);
                } else {
                    QuestionLibraryImageView.this.retryRequested = true;
                    QuestionLibraryImageView.this.loadImage();
                }

            }
        });
    }

    public void setData(String url) {
        // Null or empty URLs are ignored, leaving any earlier URL and image unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.imageUrl = url;
        this.loadImage();
    }

    private void loadImage() {
        ImageLoaderHelper.loadImage(this.imageUrl, new ImageLoadingListener() {
            public void onLoadingStarted(String imageUri, View view) {
                QuestionLibraryImageView.this.showLoading();
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (QuestionLibraryImageView.this.retryRequested) {
                    HJToast.showText(QuestionLibraryImageView.this.getContext().getString(com.quavivik.hjclass.R.string.qbank_picture_loading_fail));
                    QuestionLibraryImageView.this.retryRequested = false;
                }

                QuestionLibraryImageView.this.hideLoading();
                QuestionLibraryImageView.this.errorView.setVisibility(View.VISIBLE);
            }

            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                QuestionLibraryImageView.this.hideLoading();
                // The error icon is hidden even when the bitmap is null, in which case the picture
                // is left as it was.
                QuestionLibraryImageView.this.errorView.setVisibility(View.GONE);
                if (loadedImage == null) {
                    return;
                }

                if (QuestionLibraryImageView.this.picView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) QuestionLibraryImageView.this.picView.getLayoutParams();
                    layoutParams.width = QuestionLibraryImageView.this.imageWidth;
                    // Height keeps the bitmap's aspect ratio using integer math: a 400x300 bitmap
                    // at width 1020 gives 1020*300/400 = 765.
                    layoutParams.height = QuestionLibraryImageView.this.imageWidth * loadedImage.getHeight() / loadedImage.getWidth();
                    QuestionLibraryImageView.this.picView.setLayoutParams(layoutParams);
                    QuestionLibraryImageView.this.picView.setImageBitmap(loadedImage);
                }
            }

            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load only hides the spinner and leaves the error icon as it was.
                QuestionLibraryImageView.this.hideLoading();
            }
        });
    }

    private void hideLoading() {
        this.loadingContainer.setVisibility(View.GONE);
        // Stops the spin started in showLoading.
        this.loadingView.clearAnimation();
    }

    private void showLoading() {
        this.loadingContainer.setVisibility(View.VISIBLE);
        if (this.loadingAnimation != null) {
            this.loadingView.startAnimation(this.loadingAnimation);
        }

        this.loadingView.setVisibility(View.VISIBLE);
    }
}
