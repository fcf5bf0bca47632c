package common;

/** Options of a choice element. */
public final class ChoiceOptions {
    private ChoiceOptions() {
    }

    /** Told about the options of a choice element. */
    public interface ChoiceListener {
    }
}
