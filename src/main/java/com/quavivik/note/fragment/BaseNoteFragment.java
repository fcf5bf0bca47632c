package com.quavivik.note.fragment;

import android.support.v4.app.Fragment;

/** The parent of the note screens' fragments. */
public class BaseNoteFragment extends Fragment {
}
