package lib;

/** A query answered later on the main thread. */
public final class AsyncQuery {

    private AsyncQuery() {
    }

    /** The answer: a code (0) and the rows found; the return value is not used. */
    public interface Callback<T> {
        boolean onResult(int code, T[] infos);
    }
}
