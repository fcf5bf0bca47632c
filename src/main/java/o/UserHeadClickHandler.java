package o;

/** Told when a sender's head is tapped in the group chat panel, with the sender's picture address. */
public interface UserHeadClickHandler {
    void onHeadClick(String avatarUrl);
}
