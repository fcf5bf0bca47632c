/*
 * Stand-in for the IM SDK's live time keeper, which can't be had: the time-limited live's remaining seconds are
 * kept and told to the event centre's remaining-time listeners (the control bars' countdown).
 */
package o;

public final class LiveTimeManager {
    private volatile int remainingTime;

    public void setRemainingTime(Integer seconds) {
        remainingTime = seconds == null ? 0 : seconds;
        InteractionManager.getInstance().getEventCenter().pushLiveTime(remainingTime);
    }

    public int getRemainingTime() {
        return remainingTime;
    }
}
