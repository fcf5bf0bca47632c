package o;

import java.util.List;

/** A view that shows the lesson's barrages over the player. */
public interface BulletHellHost {
    void init(String lmsUrl, String key, long loginTime);

    void setCallback(DanmakuPlayer.Callback callback);

    void setSpeed(float speed);

    void load();

    void addBarrage(Barrage barrage);

    void addBarrages(List<Barrage> barrages);

    void setMaxLine(int maxLine);

    void seekTo(Long time);

    void start();

    void pause();

    void resume();

    void stop();

    void release();
}
