/*
 * Renders one video element on a page. It builds a container holding a video surface, an optional
 * snapshot image, a mask, a loading indicator and a play button, resolves the element's video and
 * snapshot addresses against the current item's media path, and sizes itself from design
 * coordinates scaled by ScreenScale. Playback runs through a SimpleVideoProxy whose listener
 * drives the overlay state, a one-second progress tick, trigger commands for play, pause and
 * finish, and optional page auto-flip. Tapping a playing video moves its surface into a
 * ControlPanel dialog, and cancelling the dialog moves the surface back. An EffectController is
 * created only when effects are supplied, and every effect call goes through it.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.SimpleVideoProxy;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

import java.util.List;

import o.CommandListener;
import common.ControlPanel;
import o.EffectController;
import common.FrameCapture;
import o.ImageLoader2;
import common.OCSManager;
import o.PathUtils;
import o.ProgressHandler;
import core.LayoutParamsFactory;
import o.PlaybackController;
import o.ScreenScale;
import o.ToastHelper;
import common.UrlUtils;
import o.AudioEffectManager;
import common.ColorUtils2;

/**
 * EleVideoView: 视频元件
 */

public class EleVideoView extends AudioVideoView {
    /**
     * Parent of the video surface and the snapshot image; the surface is removed and re-added here
     * as it moves to and from the control panel.
     */
    private ViewGroup containerView;
    private View videoView;
    private OCSPlayerLoadingView loadingView;
    private View maskLayout;
    /**
     * Drives the progress tick: message 1 is posted with a one-second delay while the video plays,
     * and removed on pause, on finish or once playback has stopped.
     */
    private ProgressHandler progressHandler;
    /**
     * Stays null when the element has no effects, so every effect method checks it first.
     */
    private EffectController effectHelper = null;
    private ControlPanel controlPanel;

    private String url;
    private ImageView playButton = null;
    private SimpleVideoProxy videoProxy = null;

    private VideoElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<OCSEffectInfo> effects;
    private ImageView snapshotView = null;

    /**
     * Design-space position and size, truncated to int from layoutAttributes; updateLayout scales
     * them to screen pixels on each layout pass.
     */
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    private CommandListener commandNotifier;
    /**
     * Same object as this, handed to AudioEffectManager from play and from inside the anonymous
     * playback listener.
     */
    private EleVideoView self = null;
    /**
     * Screen scale used by the last layout pass; the initial -1 never equals a real scale, so the
     * first updateLayout always lays out.
     */
    private float lastScale = -1;

    public EleVideoView(Context context,VideoElementInfo info, LayoutAttributes attributes,
                        List<OCSEffectInfo> effectInfos,CommandListener commandNotifier){
        super(context);

        elementInfo = info;
        layoutAttributes = attributes;
        effects = effectInfos;
        this.commandNotifier = commandNotifier;

        // initViews must run before loadMedia, which uses the proxy and, through updateLayout, the
        // play button.
        initViews();

        loadMedia();

        self = this;
    }

    @Override
    public void play() {
        // Returns at once when already playing, so repeated taps do not restart the video.
        if(videoProxy != null){
            if(videoProxy.isPlaying()){
                return;
            }
            setControlsVisible(false);
            showLoading();
            // Pauses page-level playback so the video plays alone; onPlay repeats this check when
            // playback actually begins.
            if (PlaybackController.getInstance().isPlaying())
            {
                PlaybackController.getInstance().pause();
            }

            AudioEffectManager.getInstance().attach(self);
            videoProxy.play();

            // destroy can clear videoView, so a later play fetches the proxy's surface again,
            // detaches it from any old parent and inserts it at index 0, beneath the container's
            // other children.
            if(videoView == null){
                videoView = videoProxy.getView();
                if(videoView.getParent() != null){
                    ((ViewGroup)videoView.getParent()).removeView(videoView);
                }
                containerView.addView(videoView,0);
            }

        }
    }

    private void loadLayoutAttributes()
    {
        x = (int) layoutAttributes.getX();
        y = (int) layoutAttributes.getY();
        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();
    }


    private void initViews(){

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.ocs_player_v5_ele_video_layout, this);
        this.setGravity(Gravity.CENTER);

        containerView = (ViewGroup) rootView.findViewById(R.id.videoContainer);
        maskLayout = rootView.findViewById(R.id.mask_layout);
        playButton = (ImageView) rootView.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EleVideoView.this.play();
            }
        });

        loadingView = (OCSPlayerLoadingView) rootView.findViewById(R.id.loadingLayout);
        videoProxy = new SimpleVideoProxy(getContext());
        // The surface is added before loadSnapshot, so the snapshot image sits above it until
        // onStop hides it.
        videoView = videoProxy.getView();
        containerView.addView(videoView);

        loadSnapshot();

        videoProxy.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onStop() {
                if(snapshotView != null){
                    snapshotView.setVisibility(GONE);
                }
                hideLoading();
            }

            @Override
            public void onPlay() {
                hideLoading();
                if (PlaybackController.getInstance().isPlaying())
                {
                    PlaybackController.getInstance().pause();
                }

                AudioEffectManager.getInstance().attach(self);
                // Starts the progress tick; onHandleMessage keeps rescheduling it every second
                // while the proxy reports playing.
                progressHandler.sendEmptyMessageDelayed(1, 1000);
                notifyTriggers(TriggerConditionType.PLAY);
            }

            @Override
            public void onPause() {
                progressHandler.removeMessages(1);
                if(controlPanel != null && controlPanel.isShowing()){
                    controlPanel.setPlaying(false);
                }
                notifyTriggers(TriggerConditionType.PAUSE);
            }

            @Override
            public void onFinish() {
                setControlsVisible(true);
                progressHandler.removeMessages(1);

                // With the control panel open, the video is rewound and the bar is reset, so a
                // duration of 90000 shows as 0 of 90000. Auto-flip applies only when the panel is
                // not showing.
                if(controlPanel != null && controlPanel.isShowing()){
                    int duration = videoProxy.getDuration();
                    videoProxy.seekTo(0);
                    controlPanel.updateProgress(0,duration);
                }else if(elementInfo.getIsAutoFlip()){
                    PlaybackController.getInstance().flipNext();

                    PlaybackController.getInstance().currentPage= 0;
                }
                notifyTriggers(TriggerConditionType.FINISH);
            }

            @Override
            public void onIdChanged(String error) {
                // Receives a message string: it clears the loading overlay, shows the message as a
                // toast and zeroes the progress bar.
                hideLoading();
                if(getContext() != null){
                    ToastHelper.show(getContext(),error);
                }

                if(controlPanel != null){
                    controlPanel.updateProgress(0,0);
                }
            }

            @Override
            public void onLoaded() {
                // Auto-play after loading applies only while the control panel is open with its
                // auto-play option set, and never restarts a completed video.
                if(controlPanel != null && controlPanel.isShowing()){
                    if(controlPanel.isAutoPlay()){
                        if(!videoProxy.isCompleted()){
                            videoProxy.play();
                        }
                    }
                }
            }
        });

        progressHandler = new ProgressHandler(this);
    }

    /**
     * Sends one command per trigger whose condition type matches, so two matching triggers send
     * the command twice; nothing is sent when there are no triggers or no listener.
     */
    private void notifyTriggers(TriggerConditionType conditionType){
        List<Trigger> triggers = getTriggers();
        if(triggers != null && triggers.size() > 0 && commandNotifier != null){
            // 播放、暂停、结束对应的命令编号
            int commandId = 0;

            if(conditionType == TriggerConditionType.PLAY){
                commandId = 1022;
            }else if(conditionType == TriggerConditionType.PAUSE){
                commandId = 1023;
            }else if(conditionType == TriggerConditionType.FINISH){
                commandId = 1024;
            }

            for(Trigger trigger : triggers){
                if(trigger.getTriggerConditionInfo().getConditionType() == conditionType){
                    commandNotifier.notifyCommand(commandId,null,this);
                }
            }
        }
    }

    private void loadSnapshot(){
        // Without a snapshot address no image view is created, so snapshotView stays null and
        // onStop skips it.
        if(elementInfo == null || TextUtils.isEmpty(elementInfo.getSnapshotUrl())){
            return;
        }

        String snapshotUrl = elementInfo.getSnapshotUrl();

        snapshotView = new ImageView(getContext());
        snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.addView(snapshotView,layoutParams);

        // The item's media path is used only offline; online, a relative address is resolved
        // against an empty base directory.
        String baseDir = "";
        OCSItemEntity itemEntity = OCSManager.getInstance().getCurrentItem();
        if(itemEntity != null && !OCSManager.getInstance().isOnline()){
            baseDir = itemEntity.mMediaPath;
        }

        if(!UrlUtils.isUrl(snapshotUrl)){
            snapshotUrl = PathUtils.getBaseDir(baseDir) + PathUtils.getFileName(snapshotUrl);
        }

        if(!UrlUtils.isUrl(snapshotUrl)){
            snapshotUrl = "file://" + snapshotUrl;
        }

        ImageLoader2.load(snapshotUrl,snapshotView);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(controlPanel != null && controlPanel.isShowing()){
            controlPanel.refresh();
        }
    }

    @Override
    public void onHandleMessage(Message message) {
        // Position and duration are read on every tick; once the proxy no longer reports playing,
        // the tick is removed instead of rescheduled.
        int position = videoProxy.getPosition();
        int duration = videoProxy.getDuration();
        if (videoProxy.isPlaying()){
            if(controlPanel != null && controlPanel.isShowing()){
                controlPanel.updateProgress(position,duration);
            }
            progressHandler.sendEmptyMessageDelayed(1,1000);
        }else{
            progressHandler.removeMessages(1);
        }
    }

    private void loadMedia(){
        // Coordinates must be loaded before updateLayout, which scales them.
        loadLayoutAttributes();
        url = elementInfo.getUrl();

        // A skippable address returns before layout, URL and effects are set, so such an element
        // gets no layout params, no media and no EffectController.
        if (ColorUtils2.isSkippable(url)) return;
        updateLayout(false);

        // Local files are resolved against the current item's media path whether online or not,
        // and the address is left unchanged when the base directory comes back empty.
        if(!UrlUtils.isUrl(url)){
            // 本地文件
            String baseDir = "";
            OCSItemEntity itemEntity = OCSManager.getInstance().getCurrentItem();
            if(itemEntity != null){
                baseDir = itemEntity.mMediaPath;
            }

            baseDir = PathUtils.getBaseDir(baseDir);
            if(!TextUtils.isEmpty(baseDir)){
                url = baseDir + PathUtils.getFileName(url);
            }
        }

        if(!TextUtils.isEmpty(url)){
            videoProxy.setUrl(url);
        }

        if(effects != null && effects.size()>0){
            effectHelper = new EffectController(this,effects);
            effectHelper.start();
        }
    }

    public void destroy(){
        // restartAnimation pauses the video and forces a layout before teardown; the panel is
        // dismissed before the proxy is released.
        restartAnimation();
        hideLoading();

        if(controlPanel != null){
            controlPanel.dismiss();
        }

        // videoView is cleared only when it had a parent, which lets play re-attach the proxy's
        // surface later.
        if(videoView != null){
            if(videoView.getParent() != null){
                ((ViewGroup)videoView.getParent()).removeView(videoView);
                videoView = null;
            }
        }

        if(videoProxy != null){
            videoProxy.release();
            videoProxy.setInteractive(false);
        }

    }

    @Override
    public void updateLayout(boolean force) {
        // 缩放比没变且不是强制时不处理
        float newScale = ScreenScale.getScale();
        // Runs only when the scale has changed since the last pass or when forced.
        if (lastScale != newScale||force)
        {
            // ratio carries existing translations over to the new scale: going from 1.0 to 1.5
            // gives 1.5, turning a 20 px translation into 30; on the first pass lastScale is -1,
            // so ratio is the new scale itself.
            float ratio = lastScale > 0 ? newScale / lastScale : newScale;
            lastScale = newScale;

            int elementWidth = ScreenScale.getInstance().scaleX(width);
            int elementHeight = ScreenScale.getInstance().scaleY(height);

            ViewGroup.LayoutParams params = LayoutParamsFactory.create(
                    ScreenScale.getInstance().scaleX(x),
                    ScreenScale.getInstance().scaleY(y),
                    elementWidth, elementHeight);

            this.setLayoutParams(params);

            setTranslationX(this.getTranslationX() * ratio);
            setTranslationY(this.getTranslationY() * ratio);

            // The play icon is sized against a 560x316 base. A 280x316 element gives min(0.5, 1.0)
            // = 0.5, so with a scale factor of 1 the icon is 36 px, and the padding is (280-36)/2
            // = 122 on each side and (316-36)/2 = 140 above and below, which centres it.
            Point baseSize = new Point(560, 316);
            Point size = new Point(elementWidth, elementHeight);
            float scaleRate = Math.min(size.x * 1.0f / baseSize.x,
                    size.y * 1.0f / baseSize.y);
            int baseSize72 = (int) (72 * (scaleRate * LayoutParamsFactory.getScaleFactor()));
            playButton.setPadding((size.x - baseSize72) / 2, (size.y - baseSize72) / 2,
                    (size.x - baseSize72) / 2, (size.y - baseSize72) / 2);
        }
    }

    private void showControlPanel(){
        if(controlPanel == null){
            controlPanel = new ControlPanel(getContext(),videoProxy);
        }

        // The dialog takes the same surface the container holds, so the surface must be detached
        // first.
        final View view = videoProxy.getView();

        if(view.getParent() != null){
            ((ViewGroup)view.getParent()).removeView(view);
        }

        controlPanel.setContent(view);
        controlPanel.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Forcing the layout reapplies the size and play-icon padding even when the scale
                // is unchanged.
                updateLayout(true);

                if(view.getParent() != null){
                    ((ViewGroup)view.getParent()).removeView(view);
                }

                containerView.addView(view);

                // The play button and mask show only if playback stopped while the panel was open.
                setControlsVisible(!videoProxy.isPlaying());

                // 自动翻页
                if(videoProxy.isCompleted() && elementInfo.getIsAutoFlip()){
                    // A completed video flips the page on close only when the element is marked
                    // auto-flip.
                    PlaybackController.getInstance().flipNext();
                }
            }
        });
        controlPanel.show();
    }

    /**
     * Asks the controller to start auto-flipping 1500 ms after the call.
     */
    private void scheduleAutoFlip() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaybackController.getInstance().startAutoFlip();
            }
        }, 1500);
    }

    @Override
    public void seekEffect(int millis) {
        if (effectHelper != null)
        {
            effectHelper.seek(millis);
        }
    }

    @Override
    public void restartAnimation() {
        // Pauses the video and restarts effects from the beginning after clearing the running
        // animation.
        if (videoProxy != null) videoProxy.pause();
        // Effects restart only when an EffectController exists; the running animation is cleared
        // before the new run starts.
        if (effectHelper != null)
        {
            clearAnimation();
            effectHelper.start();
        }

        // A forced layout and visible controls return the element to its idle look.
        updateLayout(true);
        setControlsVisible(true);
    }

    @Override
    public void onRefresh() {
        updateLayout(false);
        if (effectHelper != null) {
            effectHelper.refresh();
        }
    }

    @Override
    public void pause() {
        videoProxy.pause();
        setControlsVisible(true);
    }

    @Override
    public void reset() {
        // Unlike pause, reset releases the proxy; like pause, it leaves the play button and mask
        // showing.
        videoProxy.release();
        setControlsVisible(true);
    }

    @Override
    public void showEffects() {
        if (effectHelper != null) effectHelper.resume();
    }

    @Override
    public void hideEffects() {
        if (effectHelper != null) effectHelper.pause();
    }

    @Override
    public boolean isPlaying() {
        return videoProxy != null && videoProxy.isPlaying();
    }

    @Override
    public boolean isPausable() {
        return videoProxy!= null && videoProxy.canPause();
    }

    /**
     * Also hides the loading indicator on every call, so showing or hiding the controls ends any
     * loading state.
     */
    private void setControlsVisible(boolean visible){
        playButton.setVisibility(visible?VISIBLE:GONE);
        maskLayout.setVisibility(visible?VISIBLE:GONE);
        loadingView.hide();
    }

    /**
     * The mask stays visible behind the spinner while the play button is hidden.
     */
    public void showLoading(){
        maskLayout.setVisibility(View.VISIBLE);
        loadingView.show(getResources().getString(R.string.ocs_loading));
        playButton.setVisibility(GONE);
    }

    public void hideLoading(){
        maskLayout.setVisibility(View.GONE);
        loadingView.hide();
    }

    @Override
    public void release() {
        // Effects are stopped before they are destroyed; the video proxy itself is not touched
        // here.
        updateLayout(false);
        if (effectHelper != null)
        {
            effectHelper.stop();
            effectHelper.destroy();
        }
    }

    public Bitmap captureFrame(){
        // Uses the view's current pixel size rather than the design size in the width and height
        // fields, which these locals shadow.
        int width = getWidth();
        int height = getHeight();
        int position = videoProxy.getPosition();
        return FrameCapture.capture(url,0,position,width,height);
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Wraps the attributes in a new EleLayoutAttributes on every call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public boolean handleClick() {
        // Taps open the control panel only during playback; returning false leaves a tap on a
        // stopped video to other handlers.
        if (videoProxy.isPlaying())
        {
            showControlPanel();
            return true;
        } else
            return false;
    }

    @Override
    public void addEffects(List<OCSEffectInfo> list) {
        // Effect changes are ignored when the element was built without effects, since no
        // EffectController exists then.
        if(effectHelper != null){
            effectHelper.apply(list);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> list) {
        if(effectHelper != null){
            effectHelper.remove(list);
        }
    }
}
