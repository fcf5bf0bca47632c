/*
 * Lists the signed-in user's notes of a class, or of one lesson, and opens a tapped note.
 * onCreateView reads the class, lesson and player flag from the arguments and sets up an adapter
 * with no cursor yet. onResume calls refresh, which queries the note store, swaps the new cursor
 * in and closes the old one, so the list reloads whenever the fragment returns. A filter result
 * sets a new lesson and refreshes. onDestroyView swaps in null and closes the last cursor.
 */
package com.quavivik.note.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.quavivik.note.ClassNoteDetailActivity;
import com.quavivik.note.PlayerNoteDetailActivity;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;

import common.NoteUris;

/**
 * The user's own notes of a class (or one lesson, key_lesson_id) from the note store, deleted ones
 * left out; a row opens the note's detail, over the player when is_player is set.
 */
public class MyNotesListFragment extends BaseNoteFragment {
    private ListView list;
    private SimpleCursorAdapter adapter;
    private String classId;
    private String lessonId;
    private boolean isPlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments read as an empty bundle: class and lesson are then null and the player
        // flag false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        classId = args.getString("key_class_id");
        lessonId = args.getString("key_lesson_id");
        isPlay = args.getBoolean("is_player");
        list = new ListView(getActivity());
        list.setId(com.quavivik.note.R.id.lv_my_notes);
        // Starts with no cursor; refresh supplies one. Each row shows the note text over the
        // lesson name.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{"note_text", "class_lesson_name"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's current cursor is moved to the tapped row before any column is
                // read.
                Cursor c = adapter.getCursor();
                c.moveToPosition(position);
                // Over the player, only the note's local id goes to PlayerNoteDetailActivity; with
                // isOurNote false, that activity builds the my-note detail page. Otherwise the
                // whole row becomes a NoteBean.
                if (isPlay) {
                    Intent intent = new Intent(getActivity(), PlayerNoteDetailActivity.class);
                    intent.putExtra("_id", c.getString(c.getColumnIndex("note_local_id")));
                    intent.putExtra("isOurNote", false);
                    intent.putExtra("action", "edit");
                    startActivity(intent);
                } else {
                    ClassNoteDetailActivity.startClassNoteDetailActivity(getActivity(), NoteBean.cursorToNoteBean(c));
                }
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reads the notes again (after one was written, edited or deleted). */
    public void refresh() {
        // Rows whose action is "2", the deleted notes, are left out. The user id comes from
        // NoteManager, so it is whatever the class list last set.
        String selection = "note_owner_id = ? and class_id = ? and action != ?";
        String[] args = {NoteManager.getInstance().getUserId(), classId == null ? "" : classId, "2"};
        if (!TextUtils.isEmpty(lessonId)) {
            // The lesson filter adds a fourth placeholder and argument in the same order; for
            // example, lesson "L3" gives user, class, "2", "L3".
            selection += " and class_lesson_id = ?";
            args = new String[]{args[0], args[1], args[2], lessonId};
        }
        // A null projection returns every column, which NoteBean.cursorToNoteBean and the
        // note_local_id lookup need.
        Cursor c = getActivity().getContentResolver().query(NoteUris.NOTE_URI, null, selection, args, null);
        // swapCursor hands back the previous cursor without closing it, unlike changeCursor, so it
        // is closed here.
        Cursor old = adapter.swapCursor(c);
        if (old != null) {
            old.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the filter request with data counts. A null or empty lesson id drops the lesson
        // filter on the next refresh.
        if (requestCode == PlayerBaseNoteIndexFragment.REQUEST_FILTER && data != null) {
            lessonId = data.getStringExtra("key_lesson_id");
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches and closes the last cursor. onResume will query afresh when a view is made
        // again.
        Cursor old = adapter.swapCursor(null);
        if (old != null) {
            old.close();
        }
        super.onDestroyView();
    }
}
