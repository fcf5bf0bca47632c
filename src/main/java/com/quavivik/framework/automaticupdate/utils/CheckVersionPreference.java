package com.quavivik.framework.automaticupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** What the upgrade check remembers: the version the user chose to skip and the last version answer. */
public class CheckVersionPreference {

    private final SharedPreferences prefs;

    public CheckVersionPreference(Context context) {
        prefs = context.getSharedPreferences("check_version", Context.MODE_PRIVATE);
    }

    public void saveIgnoredVersion(String version) {
        prefs.edit().putString("ignored_version", version).apply();
    }

    public String getIgnoredVersion() {
        return prefs.getString("ignored_version", null);
    }

    public void saveVersionInfo(String json) {
        prefs.edit().putString("version_info", json).apply();
    }
}
