package com.quavivik.note;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.quavivik.note.fragment.PlayerMyNoteDetailFragment;
import com.quavivik.note.fragment.PlayerNoteDetailFragment;
import com.quavivik.note.fragment.PlayerOurNoteDetailFragment;

/**
 * A note's detail over the player (full screen, landscape): one of the user's own notes ("_id",
 * its local id) or a public one ("noteid", isOurNote). The extras are handed to the detail page.
 */
public class PlayerNoteDetailActivity extends BaseNoteActivity implements PlayerNoteDetailFragment.NoteDetailListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_noteindex);
        if (savedInstanceState != null) {
            return;
        }
        PlayerNoteDetailFragment fragment = getIntent().getBooleanExtra("isOurNote", false)
                ? new PlayerOurNoteDetailFragment() : new PlayerMyNoteDetailFragment();
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.notesindex_container, fragment).commit();
    }

    /** The learner picked the note's player time: the player is told, the detail closes. */
    @Override
    public void onPlayerTimeSelected(int time) {
        setResult(RESULT_OK, getIntent().putExtra("key_player_time", time));
        finish();
    }

    @Override
    public void onDetailClose() {
        finish();
    }
}
