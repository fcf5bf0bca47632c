package common;

/** Extras of the player screens' Intents. */
public final class IntentKeys {
    /** The lesson to play (an OCSItemEntity). */
    public static final String KEY_ENTITY = "KEY_ENTITY";

    private IntentKeys() {
    }
}
