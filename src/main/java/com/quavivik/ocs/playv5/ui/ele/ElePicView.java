/*
 * An image element on a lesson page. It sizes and places itself in base-screen units from its
 * layout attributes, loads its picture through the image loader, and turns taps into a page jump,
 * an external link, an enlarged preview or a command notification. initView computes width, height
 * and offsets once. applyLayout then resolves the URL, starts the load and applies layout params.
 * updateLayout and onMeasure turn the base units into pixels through ScreenScale. The load
 * listener sets loadSucceeded, which onDraw reads to paint an error icon and record its bounds, so
 * that a tap on the icon retries the load.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.ui.page.OCSLayerView;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;

import shared.EventTracker;
import common.OCSManager;
import shared.ErrorReporter;
import o.AudioEffectManager;
import o.PlaybackController;
import o.BackgroundTask;
import o.CommandListener;
import o.ElementView;
import o.TriggerListener;
import o.ElementEvents;
import o.ScreenScale;
import o.ImageLoader2;
import common.UrlUtils;
import o.EffectController;
import o.PathUtils;
import core.LayoutParamsFactory;
import o.ImagePreviewDialog;
import o.ImageTarget;
import o.ImageLoadListener;

/**
 * Implements the element callback, view and observer contracts so the page can drive effects,
 * triggers, visibility and rescaling. The lint suppression allows extending the platform ImageView
 * directly.
 */
@SuppressLint("AppCompatCustomView")
public class ElePicView extends ImageView implements ElementEvents.ElementCallback, ElementView, ElementEvents.ElementObserver {
    /**
     * Top-left position in base-screen units: centred when auto-adjust is on, taken from the
     * layout X/Y otherwise, and zero in full screen.
     */
    private int offsetY;
    private int offsetX;
    private boolean shadowEnabled = false;
    /**
     * Size in base-screen units after the fit scale. ScreenScale converts it to pixels in
     * updateLayout and onMeasure.
     */
    private int width;
    private int height;
    /**
     * Source bitmap for applyShadow, which replaces it with the shadowed copy. release recycles
     * it.
     */
    private Bitmap image;
    private boolean strokeEnabled = false;
    private Bitmap shadowBitmap;
    private boolean fullScreen;
    private ImageElementInfo elementInfo;
    private String url;
    private String linkUrl;
    private LayoutAttributes layoutAttributes;
    private List<Trigger> triggers;
    private EffectController effectPlayer;
    /**
     * Starts true so no error icon is drawn before the first load result arrives. Only the load
     * listener changes it.
     */
    private boolean loadSucceeded = true;
    /**
     * Where onDraw last painted the error icon, or null after a draw with a successful load.
     * onTouchEvent tests presses against it to retry loading.
     */
    private RectF errorBounds;
    private String viewId;
    private ImagePreviewDialog enlargeDialog;
    /**
     * Whether global playback was running when the enlarged dialog opened. The dismiss listener
     * uses it to choose between resuming playback and releasing the paused video view.
     */
    private boolean wasPlayingAudio;
    private AudioVideoView audioVideoView;
    /**
     * The value -1 means no layout has been applied yet, so the first updateLayout call always
     * runs.
     */
    private float lastScale = -1;
    private TriggerListener triggerListener;
    private List<OCSEffectInfo> effects;
    private float rotation;
    private CommandListener commandListener;
    private String borderColor;

    /**
     * Stores the element data and builds the view at once. initView reads these fields, so they
     * must be assigned before it runs.
     */
    public ElePicView(Context context, ImageElementInfo elementInfo, LayoutAttributes layoutAttributes,
                      List<OCSEffectInfo> effects, boolean fullScreen, CommandListener commandListener) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.fullScreen = fullScreen;
        this.commandListener = commandListener;
        initView();
    }

    /**
     * Convenience constructor for the non-full-screen case.
     */
    public ElePicView(Context context, ImageElementInfo elementInfo, LayoutAttributes layoutAttributes,
                      List<OCSEffectInfo> effects, CommandListener commandListener) {
        this(context, elementInfo, layoutAttributes, effects, false, commandListener);
    }

    /**
     * Computes the base-unit geometry, rotation and effect controller, then hands over to
     * applyLayout for image loading and layout params.
     */
    private void initView() {
        setScaleType(ScaleType.FIT_CENTER);
        setAlpha(layoutAttributes.getAlpha());
        setClickable(true);
        if (!fullScreen) {
            try {
                width = (int) layoutAttributes.getWidth();
                height = (int) layoutAttributes.getHeight();
                //缩放比例
                float scale = ScreenScale.getFitScale(width, height, layoutAttributes.getIsAutoAdjust());
                //缩放
                width = (int) (scale * width);
                // Example: a 400x300 element with a fit scale of 1.5 becomes 600x450. The int
                // casts truncate any fraction.
                height = (int) (scale * height);
                //自适应
                if (layoutAttributes.getIsAutoAdjust()) {
                    // Centres the scaled element. With a base width of 1280 and a width of 600,
                    // offsetX is 340.
                    offsetX = (int) ((ScreenScale.getInstance().getBaseWidth() - width) / 2F);
                    offsetY = (int) ((ScreenScale.getInstance().getBaseHeight() - height) / 2F);
                } else {
                    offsetX = (int) layoutAttributes.getX();
                    offsetY = (int) layoutAttributes.getY();
                }
                // The effect controller is created only here, so full-screen views and views
                // without effects ignore every effect call.
                if (effects != null && effects.size() > 0) {
                    effectPlayer = new EffectController(this, effects);
                    effectPlayer.reset();
                }
                // Rotation is applied only outside full screen. The pivot change below applies
                // only when the current item's version string is "3".
                rotation = layoutAttributes.getRotation();
                if (OCSManager.getInstance().getCurrentItem() != null && "3".equals(OCSManager.getInstance().getCurrentItem().mVersion)) {
                    // 版本3的旋转以左上角为轴心，PivotX/PivotY默认是中心点
                    setPivotX(0);
                    setPivotY(0);
                }
                // 旋转角度
                setRotation(rotation);
            } catch (NumberFormatException e) {
                // On this exception, the geometry computed before it is kept and initView still
                // goes on to applyLayout.
                e.printStackTrace();
            }
        } else {
            // Full screen covers the whole base area from the origin, with no rotation and no
            // effects.
            offsetX = 0;
            offsetY = 0;
            width = ScreenScale.getInstance().getBaseWidth();
            height = ScreenScale.getInstance().getBaseHeight();
        }
        // applyLayout and loadImage rewrite url, so the element's own value is read only here.
        url = elementInfo.getUrl();
        linkUrl = elementInfo.getLinkUrl();
        applyLayout();
    }

    /**
     * element点击的处理方式：跳转页面、打开链接或者放大图片
     */
    @Override
    public boolean handleClick() {
        // 是否有跳转页面，跳转链接，或者放大
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
            // Priority order is page id first, then link, then enlarge, and only one of them runs.
            jumpToPage(elementInfo.getExtendPageId());
        } else if (!TextUtils.isEmpty(linkUrl)) {
            // Opens the link through whatever app handles ACTION_VIEW for that URI.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(linkUrl));
            getContext().startActivity(i);
        } else {
            // With no action available, the listener gets command 1000 with no payload, and false
            // reports the tap as unhandled.
            if (!elementInfo.getEnlargeable()) {
                if (commandListener != null) {
                    commandListener.notifyCommand(1000, null, this);
                }
                return false;
            }
            showEnlargedDialog();
        }
        return true;
    }

    /**
     * Pauses whichever media is playing, remembers which one, and shows the preview. The dialog is
     * created once and reused, so it keeps the url it had on first open.
     */
    private void showEnlargedDialog() {
        if (enlargeDialog == null) {
            enlargeDialog = new ImagePreviewDialog(getContext(), url);
            enlargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (wasPlayingAudio) {
                        // 恢复播放
                        PlaybackController.getInstance().play();
                    } else {
                        if (audioVideoView != null) {
                            // 销毁视频
                            audioVideoView.release();
                            audioVideoView = null;
                        }
                    }
                }
            });
        }
        // Read on every open, so the dismiss listener restores the state of this opening rather
        // than the first.
        wasPlayingAudio = PlaybackController.getInstance().isPlaying();
        if (wasPlayingAudio) {
            // 暂停播放
            PlaybackController.getInstance().pause();
        } else {
            // 暂停视频
            PageViewModel pageViewModel = AudioEffectManager.getInstance().getCurrentPageViewModel();
            if (pageViewModel != null) {
                // Kept so the dismiss listener can release it. It stays null when no video was
                // playing.
                audioVideoView = pageViewModel.getPlayingAudioVideoView();
                if (audioVideoView != null) {
                    audioVideoView.pause();
                }
            }
        }
        enlargeDialog.show();
    }

    /**
     * Resolves the image path, then loads it and applies layout. refresh reruns this whole step.
     */
    private void applyLayout() {
        setPadding(0, 0, 0, 0);
        // 设置阴影
        if (shadowEnabled && !strokeEnabled) {
            applyShadow();
        }
        // 设置边框与阴影
        if (shadowEnabled && strokeEnabled) {
            // Picks the white-border background when borderColor ends with that suffix, and the
            // black one otherwise.
            if (borderColor.endsWith("0x00ffffff")) {
                setBackgroundResource(R.drawable.ocs_shadow_white_border);
            } else {
                setBackgroundResource(R.drawable.ocs_shadow_black_border);
            }
        }
        // 设置图片
        String savePath = "";
        // Offline playback uses the current item's media path as the base. Online, or with no
        // item, the base stays empty.
        OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
        if (item != null && !OCSManager.getInstance().isOnlinePlay()) {
            savePath = item.mMediaPath;
        }
        // Local paths are rebuilt from PathUtils' media path for savePath joined to PathUtils'
        // file name for url.
        if (!UrlUtils.isRemoteUrl(url)) {
            url = PathUtils.getMediaPath(savePath) + PathUtils.getFileName(url);
        }

        // 缩放后的宽高与缩放后的内容宽高一致时，设置ScaleType等于FIT_XY
        if (ScreenScale.getInstance().scaleX(width) == ScreenScale.getInstance().getScaledWidth() && ScreenScale.getInstance().scaleY(height) == ScreenScale.getInstance().getScaledHeight()) {
            // When the scaled element matches the scaled content area exactly, FIT_XY fills it
            // instead of keeping the FIT_CENTER set in initView.
            setScaleType(ScaleType.FIT_XY);
        }
        // The load starts before layout params are set, and the loader receives base-unit width
        // and height, not pixels.
        loadImage();
        updateLayout(false);
    }

    private void loadImage() {
        // The startsWith check stops a repeat call, such as a retry from the error icon, from
        // adding the prefix twice.
        if (!UrlUtils.isRemoteUrl(url) && !url.startsWith("file://")) {
            //本地的文件
            url = "file://" + url;
        }
        // Skips loading into a finishing or destroyed Activity. isDestroyed is only available from
        // API 17.
        if (getContext() != null && (getContext() instanceof Activity)) {
            Activity activity = (Activity) getContext();
            if(activity.isFinishing()){
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }
        ImageLoader2.load(url, this, width, height, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, ImageTarget target, boolean isFirstResource) {
                // invalidate makes onDraw paint the error icon on the next frame.
                loadSucceeded = false;
                invalidate();
                reportLoadError();
                OCSItemEntity currentItem = OCSManager.getInstance().getCurrentItem();
                // The last argument is "1" for online playback and "2" for offline playback.
                ErrorReporter.getInstance().reportImageError(currentItem != null ? "" + currentItem.mLessonID : "", ErrorReporter.ErrorType.IMAGE_LOAD_FAILED.getCode(), "", OCSManager.getInstance().isOnlinePlay() ? "1" : "2");
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, ImageTarget target, DataSource dataSource, boolean isFirstResource) {
                loadSucceeded = true;
                // On success, the clickable flag is cleared when there is no link. onTouchEvent's
                // own checks still decide page jumps, enlarge and triggers.
                if (TextUtils.isEmpty(linkUrl)) {
                    // 没有链接时，图片不再可点击
                    setClickable(false);
                }
                return false;
            }
        });
    }

    /**
     * Resolves the image host on a background task, since a DNS lookup blocks, then logs a
     * tracking event and a request error. ip and hostName stay empty if the URL does not parse or
     * resolve.
     */
    private void reportLoadError() {
        new BackgroundTask() {
            @Override
            public Object doInBackground() throws Exception {
                OCSItemEntity ocsItemEntity = OCSManager.getInstance().getCurrentItem();
                String ip = "";
                String hostName = "";
                try {
                    URL u = new URL(url);
                    InetAddress inetAddress = InetAddress.getByName(u.getHost());
                    if (inetAddress != null) {
                        ip = inetAddress.getHostAddress();
                        hostName = inetAddress.getHostName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventTracker.onEvent("ocs_load_resources_error", new String[]{"lessonId", "ip", "link", "other"},
                        new String[]{String.valueOf(ocsItemEntity.mLessonID), ip, url, "host:" + PathUtils.getHost(HostType.ELEMENT) + ", hostName:" + hostName});
                ErrorReporter.getInstance().reportRequestError("" + OCSManager.getInstance().getCurrentItem().mLessonID, PathUtils.getHost(HostType.ELEMENT), url, "GET", "", ip);
                return null;
            }
        }.execute();
    }

    /**
     * Draws the image, then the optional stroke, then the centred error icon when the last load
     * failed. errorBounds is refreshed on every draw.
     */
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        try {
            // Exceptions from the base draw are printed and swallowed so the overlays below still
            // draw.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strokeEnabled && !shadowEnabled) {
            setStrokeFilter(canvas);
        }
        if (!loadSucceeded) {
            Bitmap errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ocs_exe_picerror);
            // Centring example: a 200-pixel-wide view with a 48-pixel icon gives left = 76.
            int left = (int) ((getWidth() - errorBitmap.getWidth()) / 2F);
            int top = (int) ((getHeight() - errorBitmap.getHeight()) / 2F);
            canvas.drawBitmap(errorBitmap, left, top, null);
            errorBounds = new RectF(left, top, left + errorBitmap.getWidth(), top + errorBitmap.getHeight());
        } else {
            errorBounds = null;
        }
    }

    /**
     * Returns true when any tap action exists: a page id, a link, the enlargeable flag or at least
     * one trigger.
     */
    private boolean isInteractive() {
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
            return true;
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            return true;
        }
        if (elementInfo.getEnlargeable()) {
            return true;
        }
        if (getTriggers() != null && getTriggers().size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A visible interactive image consumes the whole gesture and acts only on ACTION_UP.
        if (isVisibleToUser() && isInteractive()) {
            // 图片有链接或者跳页或者放大
            if (event.getAction() == MotionEvent.ACTION_UP) {
                handleClick();
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Reached when the view is hidden or not interactive. A press inside the error icon
            // retries the load, and views with triggers still consume the press.
            if (!loadSucceeded && errorBounds != null && errorBounds.contains(event.getX(), event.getY())) {
                loadImage();
                return true;
            }
            // 添加过trigger
            if (getTriggers() != null && getTriggers().size() > 0) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void seekEffect(int ms) {
        // Every effect method is a no-op when no controller was created.
        if (effectPlayer != null) {
            effectPlayer.seekTo(ms);
        }
    }

    @Override
    public void restartAnimation() {
        if (effectPlayer != null) {
            // 清除动画
            clearAnimation();
            effectPlayer.reset();
        }
    }

    @Override
    public void showEffects() {
        if (effectPlayer != null) {
            effectPlayer.start();
        }
    }

    @Override
    public void hideEffects() {
        if (effectPlayer != null) {
            effectPlayer.pause();
        }
    }

    /**
     * 释放图片资源
     */
    public void release() {
        // restartAnimation clears running animation and resets effects before the bitmaps are recycled.
        restartAnimation();
        // The isRecycled guards skip bitmaps that are already recycled, so release can safely be
        // called twice.
        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
        }
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        // Translation is zeroed so the view returns to its layout position.
        setTranslationX(0);
        setTranslationY(0);
        ImageLoader2.clear(this);
    }

    /**
     * Builds a blurred alpha mask of image (blur radius 10), copies it into a mutable ARGB_8888
     * bitmap, draws image over it and keeps the result as image. image must be non-null before
     * this runs.
     */
    private void applyShadow() {
        BlurMaskFilter filter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(filter);
        shadowBitmap = image.extractAlpha(paint, new int[2]);
        Bitmap outBmp = shadowBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!outBmp.isPremultiplied()) {
                outBmp.setPremultiplied(true);
            }
        }
        Canvas canvas = new Canvas(outBmp);
        canvas.drawBitmap(image, 0, 0, null);
        image = outBmp;
    }

    /**
     * draw stroke filter on the canvas
     */
    private void setStrokeFilter(Canvas canvas) {
        // Draws a 10-pixel stroke around the current clip bounds, white when borderColor ends with
        // the suffix and light gray otherwise.
        Rect clipRect = canvas.getClipBounds();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10);
        if (borderColor.endsWith("0x00ffffff")) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.LTGRAY);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(clipRect, paint);
    }

    @Override
    public void updateLayout(boolean force) {
        // Does the work only when the global scale changed or force is set.
        float scale = ScreenScale.getScale();
        if (lastScale != scale || force) {
            // ratio rescales the existing translation. Going from scale 1.0 to 1.5 gives a ratio
            // of 1.5, so a translation of 20 becomes 30. On the first run lastScale is -1, so the
            // ratio is the scale itself.
            float ratio = lastScale > 0 ? scale / lastScale : scale;
            lastScale = scale;
            ViewGroup.LayoutParams layoutParams = LayoutParamsFactory.create(ScreenScale.getInstance().scaleX(offsetX), ScreenScale.getInstance().scaleY(offsetY),
                    ScreenScale.getInstance().scaleX(width), ScreenScale.getInstance().scaleY(height));
            setLayoutParams(layoutParams);
            // 缩放后元素的偏移值也要设置
            setTranslationX(getTranslationX() * ratio);
            setTranslationY(getTranslationY() * ratio);
        }
    }

    private void jumpToPage(String pageId) {
        // Page jumps go through the parent layer. With any other parent the jump does nothing.
        if (getParent() instanceof OCSLayerView) {
            ((OCSLayerView) getParent()).jumpToPage(pageId);
        }
    }

    @Override
    public void onRefresh() {
        // Relays out first, then posts the effect resize so it runs after the new layout params
        // take effect.
        updateLayout(false);
        post(new Runnable() {
            @Override
            public void run() {
                if (effectPlayer != null) {
                    effectPlayer.onResize();
                    effectPlayer.refresh();
                }
            }
        });
        if (enlargeDialog != null) {
            enlargeDialog.onResize();
        }
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always forces the scaled base size, whatever measure specs the parent passes.
        int width = ScreenScale.getInstance().scaleX(this.width);
        int height = ScreenScale.getInstance().scaleY(this.height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    // ---------------------------------------------------------- getter and setter
    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Returns a new wrapper on every call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return this.viewId;
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.addEffects(effects);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effectInfos) {
        if (effectPlayer != null) {
            effectPlayer.removeEffects(effectInfos);
        }
    }

    public void refresh() {
        applyLayout();
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        // A fully transparent view counts as hidden, so it gets no tap actions.
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reports the view as visible only when alpha is non-zero and the new visibility is
        // VISIBLE.
        if (triggerListener != null) {
            triggerListener.onVisibilityChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }
}
