/*
 * Bullet-hell comment overlay drawn on a transparent surface above other views, which fetches a
 * comment list through BarrageLoader and then takes live comments one at a time. Construction
 * builds one DanmakuConfig that the setters below change in place, and every prepare call receives
 * that same instance. Loading keeps the parsed source in a field, and addBarrage reads display
 * density from it, so live text is scaled only after some load outcome has arrived. Playback
 * controls pass through to the superclass and add a log line.
 */
package com.quavivik.ocs.bullethell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import common.Logger2;
import o.BarrageLoader;
import o.BulletHellHost;
import o.ResponseCallback;
import o.DanmakuConfig;
import o.Barrage;
import o.DanmakuDataSource;
import o.DanmakuPlayer;
import o.DanmakuParser;
import o.DanmakuFactory;
import o.DanmakuItem;
import o.DanmakuEvent;
import o.DanmakuCollection;
import o.DanmakuContainer;

public class LMSBulletHellView extends DanmakuSurfaceView implements BulletHellHost {
    /**
     * Null until the first load finishes, then replaced on each success or failure; addBarrage
     * checks it for null before reading density.
     */
    private DanmakuDataSource danmakus;
    private DanmakuConfig config;
    private float speed=1f;
    /**
     * Given to BarrageLoader.load on each load, so setSort must run first to take effect; it stays
     * null until then.
     */
    private BulletHellSort sort;
    /**
     * Copied into each source that parseBarrage builds, so a value set after loading does not
     * reach the current source.
     */
    private long userId;

    public LMSBulletHellView(Context context){
        this(context,null);
    }
    public LMSBulletHellView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }
    public LMSBulletHellView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
    }

    /**
     * Defaults: duplicate merging off, bold text, style 1 with its four numbers, scroll speed
     * factor 1.5, margin 20. Putting the surface on top in a translucent format lets comments show
     * over the content below, with everything else see-through.
     */
    private void initView(){
        config=DanmakuConfig.create();
        config.setDuplicateMergingEnabled(false).setDanmakuBold(true)
                .setDanmakuStyle(1,
                        new float[]{2f,1.0f,1.0f,255f})
                .setScrollSpeedFactor(1.5f).setMargin(20);
        enableDanmakuDrawingCache(true);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void init(String lmsUrl,String key,long loginTime) {
        BarrageLoader.init(lmsUrl, key, loginTime);
    }

    /**
     * Passes keys 1 and 5 to preventOverlapping; key 1 is also the type addBarrage creates, so
     * live comments are covered.
     */
    public void disableTypes(){
        HashMap<Integer, Boolean> disabledTypes = new HashMap<>();
        disabledTypes.put(1, true);
        disabledTypes.put(5, true);
        config.preventOverlapping(disabledTypes);
    }

    public void setUserId(long userId) {
        this.userId=userId;
    }

    public void setScrollSpeedFactor(float scrollSpeedFactor){
        config.setScrollSpeedFactor(scrollSpeedFactor);
    }

    public void setMargin(int margin){
        config.setMargin(margin);
    }
    @Override
    public void setCallback(final DanmakuPlayer.Callback callback){
        super.setCallback(new DanmakuPlayer.Callback() {
            @Override
            public void prepared() {
                Logger2.debug("BulletHell prepared");
                if(callback!=null){
                    callback.prepared();
                }
            }

            @Override
            public void updateTimer(DanmakuEvent paramDanmakuEvent) {
                if(callback!=null){
                    callback.updateTimer(paramDanmakuEvent);
                }
            }

            @Override
            public void danmakuShown(DanmakuItem danmakuItem) {
                if(callback!=null){
                    callback.danmakuShown(danmakuItem);
                }
            }

            @Override
            public void drawingFinished() {
                // Pausing comes before the null check, so playback stops here even with no
                // callback given.
                LMSBulletHellView.this.pause();
                if(callback!=null){
                    callback.drawingFinished();
                }
            }
        });
    }

    @Override
    @Deprecated
    public void setSpeed(float speed){
        this.speed=speed;
    }

    public void setSort(BulletHellSort sort) {
        this.sort = sort;
    }

    /**
     * 弹幕加载
     */
    @Override
    public void load(){
        // Same as loadBarrage with no caller callback; the result is used only to prepare the
        // view.
        loadBarrage(null);
    }

    /**
     * Both outcomes end in prepare, and failure uses an empty source, so the view still becomes
     * ready and live comments can be added.
     */
    public void loadBarrage(final ResponseCallback<String> callback) {
        BarrageLoader.load(sort, new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse<String> item) {
                super.onSuccess(item);
                try {
                    String data=item.data;
                    // A null data field throws here and lands in the catch below.
                    danmakus=parseBarrage(new ByteArrayInputStream(data.getBytes("UTF-8")));
                    prepare(danmakus, config);
                    if(callback!=null){
                        callback.onSuccess(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the try, including one thrown by prepare or by the caller's
                    // onSuccess, reaches this object's onFailure with code -2. That prepares again
                    // with an empty source and also calls the caller's onFailure.
                    onFailure(-2,"failed to parse barrage data");
                }
            }
            @Override
            public void onFailure(int errCode,String errMessage) {
                super.onFailure(errCode,errMessage);
                Logger2.error(errMessage);
                // A null stream makes parseBarrage return the empty source.
                danmakus=parseBarrage(null);
                prepare(danmakus, config);
                if(callback!=null){
                    callback.onFailure(errCode,errMessage);
                }
            }
        });
    }

    @Override
    public void addBarrage(Barrage barrage) {
        DanmakuItem newDanmaku=config.danmakuFactory.createDanmaku(1, config);
        long now=getCurrentTime();
        //开始应付数据缺失的可能性
        if(barrage.playTime==0l){
            // Missing times are written back into the caller's Barrage object, set to the view's
            // current time.
            barrage.playTime=now;
        }
        if(barrage.sendTime==0l){
            barrage.sendTime=now;
        }

        // Offset by 500 on the getCurrentTime clock: playTime 10000 gives item time 10500.
        newDanmaku.setTime(barrage.playTime+500);
        newDanmaku.text=barrage.content;
        newDanmaku.borderColor= android.graphics.Color.parseColor("#f1e83e");
        if(danmakus!=null) {
            // Before any load outcome, danmakus is null and the factory's default text size stays.
            newDanmaku.textSize = barrage.textSize * danmakus.getDisplayer().getDensity();
        }
        newDanmaku.priority= 1;
        newDanmaku.isLive=true;
        // Colors compare as signed ints, and opaque black 0xFF000000 gets a white shadow; opaque
        // white 0xFFFFFFFF is -1, which is greater, so it gets black.
        newDanmaku.textShadowColor=barrage.color<=Color.BLACK?Color.WHITE:Color.BLACK;
        addDanmaku(newDanmaku);
        Logger2.debug("BulletHell append:"+newDanmaku.getTime());
    }

    public void setScaleTextSize(float scaleTextSize){
        config.setScaleTextSize(scaleTextSize);
    }

    @Override
    public void addBarrages(List<Barrage> barrages) {
        for(int i=0;i<barrages.size();i++){
            addBarrage(barrages.get(i));
        }
    }

    @Override
    public void setMaxLine(int maxLine){
        // The limit is keyed by type 1, the only type addBarrage creates.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, maxLine);
        config.setMaximumLines(maxLinesPair);
    }

    private DanmakuDataSource parseBarrage(InputStream inputStream){
        if(inputStream==null){
           // no data: an empty source so the view can still be prepared
           return new DanmakuDataSource(userId) {
                @Override
                public DanmakuCollection parse() {
                    return parseDanmakus();
                }
                @Override
                public DanmakuContainer parseDanmakus() {
                    return new DanmakuContainer();
                }
            };
        }
        DanmakuParser parser= DanmakuFactory.create(DanmakuFactory.DEFAULT_TAG);
        try {
            // Parse errors are only printed; the source is still built from whatever the parser
            // holds.
            parser.load(inputStream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        DanmakuDataSource result=new DanmakuDataSource(userId);
        result.load(parser.getDataSource());
        return result;
    }

    @Override
    public void start() {
        super.start();
        Logger2.debug("BulletHell start");
    }

    @Override
    public void pause() {
        super.pause();
        Logger2.debug("BulletHell pause");
    }

    @Override
    public void seekTo(Long paramLong) {
        // This path always leaves playback running after the seek.
        seek(paramLong, true);
    }

    public void seek(Long paramLong, boolean keepPlaying) {
        super.seekTo(paramLong);
        Logger2.debug("BulletHell seekTo:"+paramLong);
        if(!keepPlaying){
            // Posted to the view's queue, so the pause runs after this call has returned, not
            // inside the seek.
            post(new Runnable() {
                @Override
                public void run() {
                    LMSBulletHellView.this.pause();
                }
            });
        }
    }

    @Override
    public void stop() {
        super.stop();
        Logger2.debug("BulletHell stop");
    }

    @Override
    public void release() {
        super.release();
        Logger2.debug("BulletHell release");
    }

    @Override
    public void resume() {
        super.resume();
        Logger2.debug("BulletHell resume");
    }
}
