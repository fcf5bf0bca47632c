package com.quavivik.note;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

/** The note search of a class opened over the player: full screen and landscape, as the player is. */
public class PlayerNoteSearchActivity extends ClassNoteSearchActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
