package common;

/** The invite dialog's answers (ShareDialogHelper.showInviteDialog). */
public final class InviteActions {
    private InviteActions() {
    }

    public interface Listener {
        /** The user chose to invite friends. */
        void onInvite();

        /** The dialog was closed without inviting. */
        void onInviteClosed();
    }
}
