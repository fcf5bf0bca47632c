/*
 * Lists class rows from the ClassContract content provider, filtered by the signed-in user's id
 * and the kind stored in the fragment's arguments. onCreateView sets up the list and adapter and
 * starts loader 0. The CursorLoader queries off the main thread, and its cursor is swapped into
 * the adapter and removed again on reset. The empty view shows while the adapter has no rows,
 * including before the first cursor arrives.
 */
package com.quavivik.hjclass.activity.record;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.MyClassCursorAdapter1;

import common.ClassContract;
import common.UserHelper;

/** One tab of the study record: the signed-in user's classes of one kind (class_kind 0 booked, 2 graduated). */
public class StudyRecordFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String KEY_KIND = "class_kind";

    private MyClassCursorAdapter1 adapter;

    /**
     * The empty constructor lets the system recreate the fragment; the kind then comes back from
     * the saved arguments.
     */
    public StudyRecordFragment() {
    }

    /**
     * Keeping the kind in the arguments instead of a field lets it survive recreation.
     */
    public StudyRecordFragment(int kind) {
        Bundle args = new Bundle();
        args.putInt(KEY_KIND, kind);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_record, container, false);
        ListView list = (ListView) view.findViewById(R.id.study_record_list);
        list.setEmptyView(view.findViewById(R.id.study_record_empty));
        adapter = new MyClassCursorAdapter1(getActivity(), null);
        list.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without arguments the kind falls back to 0; it becomes a string for the selection
        // argument, so 2 becomes "2".
        String kind = String.valueOf(getArguments() == null ? 0 : getArguments().getInt(KEY_KIND));
        return new CursorLoader(getActivity(), ClassContract.CONTENT_URI, null, "user_id=? and class_kind=?",
                new String[]{UserHelper.getUserId(getActivity()), kind}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null lets go of the old cursor before the loader closes it.
        adapter.swapCursor(null);
    }
}
