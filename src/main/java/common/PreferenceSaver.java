package common;

import android.content.Context;

/** The punch code of the last punch answer ("0": the server accepts punches). */
public final class PreferenceSaver {

    private PreferenceSaver() {
    }

    public static void save(Context context, String punchCode) {
        context.getSharedPreferences("class_punch", Context.MODE_PRIVATE).edit().putString("punch_code", punchCode).apply();
    }
}
