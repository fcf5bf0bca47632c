/*
 * Callbacks for the three call states that TelephonyMonitor reports.
 */
package common;

public interface TelephonyListener {
    void onCallStateIdle();
    void onCallStateOffhook();
    void onCallStateRinging();
}
