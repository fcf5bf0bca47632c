/*
 * Shows a paged list of public notes for one class and lesson, loaded as a Cursor through the
 * support LoaderManager with loader id 0. onCreateView reads the class id, lesson id and player
 * flag from the arguments, builds the list and adapter, shows a loading indicator, then starts the
 * first load. The page field is shared state: pull-down resets it to 1, pull-up increments it, and
 * onCreateLoader reads it when the loader is restarted, so it must be set before each restart.
 * When a load finishes, the loader's isShowMore decides whether pull-up paging stays enabled, and
 * the adapter count decides between the list and an empty-state view. Tapping a row opens the note
 * in a player or class detail screen depending on the flag.
 */
package com.quavivik.note.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.note.ClassNoteDetailActivity;
import com.quavivik.note.PlayerNoteDetailActivity;
import com.quavivik.note.PubNotesAdapter;
import com.quavivik.note.R;
import com.quavivik.note.loader.NotePubListLoader;

import o.ActivityNavigator;

public class EveryoneNotesListFragment extends BaseNoteFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final int LOADER_TYPE_MYNOTES = 1;
    LoaderManager loaderManager = null;
    private View root = null;
    private PubNotesAdapter adapter;
    private PullToRefreshListView mListView = null;
    private String classId, lessonId, lessonName;
    private TextView loading_text;
    private ImageView loading_image;
    private LinearLayout lin_loading;
    /**
     * Page number handed to the loader; starts at 1 and is set back to 1 by refreshData.
     */
    private int page = 1;
    private boolean isPlay;
    private ImageView mIVBackToTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_notes_list, null);
        // Arguments and the loader manager must be read before refreshData restarts the loader,
        // and setupViews must create the adapter and views before onLoadFinished can use them.
        setupData();
        setupViews(root);
        // The indicator is shown before the load starts, so it covers the list until
        // onLoadFinished chooses between the list and the empty state.
        showLoading();
        refreshData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupData() {
        loaderManager = getLoaderManager();
        // The fragment must be created with arguments; a missing key gives null here (or false for
        // is_player), and that value goes to the loader as is.
        classId = getArguments().getString("key_class_id");
        lessonId = getArguments().getString("key_lesson_id");
        isPlay = getArguments().getBoolean("is_player");
    }

    private void setupViews(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        loading_text = (TextView) view.findViewById(R.id.loading_text);
        loading_image = (ImageView) view.findViewById(R.id.loading_image);
        lin_loading = (LinearLayout) view.findViewById(R.id.lin_loading);
        mIVBackToTop = (ImageView) view.findViewById(R.id.iv_back_to_top);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The screen width in pixels, read from the default display, is handed to the adapter.
        adapter = new PubNotesAdapter(getActivity(), null, true, outMetrics.widthPixels);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(listViewItemOnclickListener);
        mListView.setOnRefreshListener(myRefreshListener);
        mIVBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.getRefreshableView().smoothScrollToPosition(0);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible row index is above 3, e.g.
                // 4 shows it and 3 hides it.
                if (firstVisibleItem > 3) {
                    mIVBackToTop.setVisibility(View.VISIBLE);
                } else {
                    mIVBackToTop.setVisibility(View.GONE);
                }

            }
        });
    }

    PullToRefreshBase.OnRefreshListener2<ListView> myRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Incrementing before restartLoader matters because onCreateLoader reads page when the
            // new loader is built; e.g. after the first page, a pull-up asks for page 2.
            page++;
            loaderManager.<Cursor>restartLoader(0, null, EveryoneNotesListFragment.this);
        }
    };

    AdapterView.OnItemClickListener listViewItemOnclickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            Cursor cursor = adapter.getCursor();
            // the pull-to-refresh list puts a header row before the cursor rows
            cursor.moveToPosition(position - 1);
            String note_id = cursor.getString(cursor.getColumnIndex("note_id"));
            // The player screen gets the note id and isOurNote as intent extras; otherwise the
            // class detail screen is started through its own helper.
            if (isPlay) {
                BIUtils.trackPlayerNoteDetailClick(getActivity());
                Intent intent = new Intent(getActivity(), PlayerNoteDetailActivity.class);
                intent.putExtra("noteid", note_id);
                intent.putExtra("isOurNote", true);
                startActivity(intent);
                ActivityNavigator.navigate(getActivity());
            } else {
                BIUtils.trackClassNoteDetailClick(getActivity());
                ClassNoteDetailActivity.startClassNoteDetailActivity(getActivity(), note_id, true);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 is handled; a result without data keeps the current lesson and
        // does not reload.
        if (requestCode == 101) {
            if (data == null) {
                return;
            }
            lessonId = data.getStringExtra("key_lesson_id");
            lessonName = data.getStringExtra("key_lesson_name");
            // refreshData rebuilds the loader, so the new lessonId takes effect from page 1.
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void refreshData() {
        // Resetting to page 1 before the restart makes a pull-down or a lesson change always start
        // from the first page.
        page = 1;
        loaderManager.<Cursor>restartLoader(0, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Built from the current classId, lessonId and page fields, so each restartLoader call
        // picks up their values at that moment.
        return new NotePubListLoader(getActivity(), classId, lessonId, page, "", 2);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Dropping the cursor here stops the adapter from reading a cursor the loader is
        // releasing.
        adapter.swapCursor(null);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Ends the pull animation first; BOTH keeps pull-up paging available while the loader
        // reports more, and PULL_FROM_START allows only pull-down refresh.
        mListView.onRefreshComplete();
        if (((NotePubListLoader) loader).isShowMore()) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // swapCursor replaces the shown rows with the cursor the loader returned.
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
        updateListStatus();
    }

    @SuppressLint("ResourceAsColor")
    private void showLoading() {
        loading_text.setText(getResources().getString(R.string.note_loading_note));
        loading_text.setTextColor(getResources().getColor(R.color.note_loading_notes));
        updateLoadingStatues();
        lin_loading.setVisibility(View.VISIBLE);
    }

    private void updateListStatus() {
        // An empty result switches the loading panel to the empty-state text, color and image
        // instead of hiding it.
        if (adapter.getCount() == 0) {
            loading_text.setText(getResources().getString(R.string.new_all_note_empty));
            loading_text.setTextColor(getResources().getColor(R.color.note_no_notes));
            loading_image.setBackgroundResource(R.drawable.blank_homework2);
            lin_loading.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
        } else {
            lin_loading.setVisibility(View.GONE);
        }
    }

    private void updateLoadingStatues() {
        // The loading image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable d = (AnimationDrawable) loading_image.getBackground();
        d.start();
    }
}
