package o;

/** The key under which the group screen's host registers its group service with the ServiceLocator. */
public interface GroupServiceKey {
}
