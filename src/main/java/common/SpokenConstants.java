package common;

/** Fixed numbers of the spoken (HiTalk) classes. */
public final class SpokenConstants {
    /** From this level on a class has interest lessons, and their tab opens first. */
    public static final int INTEREST_MIN_LEVEL = 2;

    private SpokenConstants() {
    }
}
