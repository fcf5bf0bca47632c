package o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Kotlin's collection helpers under the name the compiled code uses (withIndex, emptyList). */
public final class efy {
    public static <T> Iterable<egt<T>> ʾ(Iterable<? extends T> items) {
        List<egt<T>> out = new ArrayList<>();
        int i = 0;
        for (T item : items) {
            out.add(new egt<T>(i++, item));
        }
        return out;
    }

    public static <T> List<T> ˊ() {
        return Collections.emptyList();
    }
}
