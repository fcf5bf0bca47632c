/*
 * Carries an event id, its sender and a user id as public fields.
 */
package o;

public class EventPayload {
    public Object eventId;
    public Object sender;
    public java.lang.Long userId;
}
