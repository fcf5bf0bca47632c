/*
 * Passes lesson data between components through five ReplaySubjects, each fed by an update method
 * and exposed as an Observable by a getter. A ReplaySubject replays every past value, so a late
 * subscriber still gets all earlier updates in order. Three of the update methods drop null, which
 * RxJava 2 rejects in onNext.
 */
package com.quavivik.hjclass.ocslessondetail;

import com.quavivik.hjclass.network.model.OcsBasicInfoResultBean;
import com.quavivik.ocs.download.OCSDownloadInfo;

import io.reactivex.subjects.ReplaySubject;

import java.io.Serializable;
import java.util.List;

import o.Barrage;
import io.reactivex.Observable;

public class DataBridge implements Serializable {

    private ReplaySubject<OcsBasicInfoResultBean> basicInfoSubject = ReplaySubject.create();
    private ReplaySubject<DownloadResult> downloadResultSubject = ReplaySubject.create();
    private ReplaySubject<Integer> contentHeightSubject = ReplaySubject.create();
    private ReplaySubject<List<Barrage>> bulletSubject = ReplaySubject.create();
    /**
     * 播放器状态(暂停或播放)
     */
    private ReplaySubject<String> playerStateSubject = ReplaySubject.create();

    public DataBridge() {

    }

    public void updateBaseInfo(OcsBasicInfoResultBean basicInfo) {
        if (basicInfo != null) {
            basicInfoSubject.onNext(basicInfo);
        }
    }

    /**
     * The return type is Observable, so callers see only the subscribe side of the subject.
     */
    public Observable<OcsBasicInfoResultBean> getBaseInfo() {
        return basicInfoSubject;
    }

    public void updateDownloadResult(DownloadResult result) {
        if (result != null) {
            downloadResultSubject.onNext(result);
        }
    }

    public Observable<DownloadResult> getDownloadResult() {
        return downloadResultSubject;
    }

    /**
     * The int is boxed before emission, so it is never null and is always emitted.
     */
    public void updateContentHeight(int height) {
        contentHeightSubject.onNext(height);
    }

    public Observable<Integer> getContentHeight() {
        return contentHeightSubject;
    }

    public void updateBullet(List<Barrage> bullets) {
        if (bullets != null) {
            bulletSubject.onNext(bullets);
        }
    }

    public Observable<List<Barrage>> getBullet() {
        return bulletSubject;
    }

    public void updatePlayerState(String state) {
        playerStateSubject.onNext(state);
    }

    public Observable<String> getPlayerState() {
        return playerStateSubject;
    }

    public interface PlayerHost {
        DataBridge getDataBridge();

        long getOcsCurrentTime();

        void updateBulletCount(int count);
    }

    public interface PlayerEvents {
        String PLAYER_START = "player_start";
        String PLAYER_STOP = "player_stop";
        String PLAYER_SEEK = "player_seek";
    }

    /**
     * Snapshot of one download's state; ConsolidateGroupView matches it to package items by
     * itemId.
     */
    public static class DownloadResult {
        public String itemId;
        public int downloadStatus;
        public long downloadedBytes;
        public long totalBytes;

        /**
         * When info is null, the result keeps its defaults: a null itemId and zero status and byte
         * counts. The id is set only together with info.
         */
        public static DownloadResult of(String id, OCSDownloadInfo info) {
            DownloadResult result = new DownloadResult();
            if (info != null) {
                result.itemId = id;
                result.downloadStatus = info.getStatus();
                result.downloadedBytes = info.getDownloadedBytes();
                result.totalBytes = info.getTotalBytes();
            }
            return result;
        }
    }
}
