package common;

/** Told when the signed-in account changes; listeners of higher priority are told first. */
public abstract class AccountChangedListener {
    private final int priority;

    public AccountChangedListener(int priority) {
        this.priority = priority;
    }

    public AccountChangedListener() {
        this(0);
    }

    public int getPriority() {
        return priority;
    }

    public void onAccountChanged() {
    }

    public void onLogin() {
    }

    public void onKickOff() {
    }

    public void onKickedOff() {
    }
}
