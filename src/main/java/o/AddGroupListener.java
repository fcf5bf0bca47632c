package o;

/** The live room asks a visitor to join the group (e.g. before going on the mic). */
public interface AddGroupListener {
    void addGroup(int groupId);
}
