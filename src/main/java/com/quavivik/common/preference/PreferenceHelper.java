// gen:ralnotor
package com.quavivik.common.preference;

public class PreferenceHelper {
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();
    public boolean getBoolean(java.lang.String a0, java.lang.String a1, boolean a2) {
        return false;
    }
    public static com.quavivik.common.preference.PreferenceHelper getInstance(android.support.v4.app.FragmentActivity a0) {
        return INSTANCE;
    }
    public Object putBoolean(java.lang.String a0, java.lang.String a1, boolean a2) {
        return null;
    }
}
