package o;

/** The priority of an image load: a first try, or the one retry after a failed or refused picture. */
public enum LoadPriority {
    NORMAL,
    RETRY
}
