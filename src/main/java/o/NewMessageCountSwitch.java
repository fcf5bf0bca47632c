package o;

public class NewMessageCountSwitch {
    public boolean isEnabled() {
        return false;
    }
}
