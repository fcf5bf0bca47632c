package shared;

import o.Barrage;

/** The player view's handlers of the control bar's extra controls. */
public interface ControlCallback {
    void onBarrageSwitch(boolean open);

    void onOriginalChanged(boolean isOriginal);

    void onPageListClick();

    void onSpeedClick();

    void onMoreClick();

    void onLockChanged(boolean open);

    void onScreenshot();

    void onBackClick();

    void onSendBarrage(Barrage barrage);

    void onSeek(int page);

    void onBackward();
}
