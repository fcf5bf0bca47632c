package o;

/** The user the lecturer lets operate the H5 courseware (0: nobody). */
public class PPTInteractUser {
    private final int userId;

    public PPTInteractUser(int userId) {
        this.userId = userId;
    }

    public int getUserId() { return userId; }
}
