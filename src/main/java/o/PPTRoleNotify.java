package o;

/** A user may now operate the H5 courseware, or no longer. */
public class PPTRoleNotify {
    private final int userId;
    private final boolean operable;

    public PPTRoleNotify(int userId, boolean operable) {
        this.userId = userId;
        this.operable = operable;
    }

    public int getUserId() { return userId; }
    public boolean isOperable() { return operable; }
    /** The same as isOperable: the user may operate the courseware. */
    public boolean isAuthorized() { return operable; }
}
