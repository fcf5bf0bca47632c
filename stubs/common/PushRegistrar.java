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
}
