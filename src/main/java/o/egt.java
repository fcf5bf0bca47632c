package o;

/** Kotlin's IndexedValue under the name the compiled code uses: ˋ() the index, ˊ() the value. */
public final class egt<T> {
    private final int index;
    private final T value;

    public egt(int index, T value) {
        this.index = index;
        this.value = value;
    }

    public T ˊ() {
        return value;
    }

    public int ˋ() {
        return index;
    }
}
