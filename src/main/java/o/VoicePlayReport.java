/*
 * Report payload: eventId names the analytics event and playUserId becomes its parameter.
 */
package o;

public class VoicePlayReport {
    public Object eventId;
    public Object playUserId;
}
