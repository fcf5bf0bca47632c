/*
 * Stand-in for the push SDK's tag registration (the push service cannot be had here): a class's
 * notices are not subscribed to.
 */
package common;

public final class PushRegistrar {

    private PushRegistrar() {
    }

    public static void register(String classId, String userId) {
    }

    /** The user's device registration for pushes: nothing is registered. */
    public static void register(android.content.Context context, String userId, String token, String tag, String appKey) {
    }
}
