package o;

import java.util.ArrayList;
import java.util.List;

/** Cuts a list into rows of at most a given size, in order. */
public final class DateParser {
    private DateParser() {
    }

    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            rows.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return rows;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }
}
