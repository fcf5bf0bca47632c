/*
 * Hosts a two-page notes screen for one class. Page 0 shows the user's own notes and page 1 shows
 * everyone's notes, and both child fragments get this fragment's own argument bundle. onCreateView
 * runs setup in a fixed order: it reads the arguments and fills the child list, then binds the
 * views and creates the pager adapter, then attaches the adapter. The toolbar opens the note
 * editor, the class search screen (told which page is showing) and the lesson filter, whose result
 * updates lessonId and lessonName for later add and filter taps. The protected methods
 * initRootView, initViews, backEvent, addNote, searchNote, filterNote and refreshShowButton can be
 * overridden by subclasses.
 */
package com.quavivik.note.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.note.ClassNoteSearchActivity;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NoteLessonScreenActivity;
import com.quavivik.note.R;
import com.quavivik.note.widget.TopIndicator;

import java.util.ArrayList;
import java.util.List;

import util.CommonUtils;

/**
 * 笔记首页基类，包含我的笔记和大家的笔记两个分页
 *
 */
public class PlayerBaseNoteIndexFragment extends BaseNoteFragment implements TopIndicator.OnTopIndicatorListener {
    /**
     * Keys for arguments and extras. They are shared with the child fragments, which get the same
     * bundle, and with the activities started from here.
     */
    public static final String KEY_CLASS_ID = "key_class_id";
    public static final String KEY_LESSON_ID = "key_lesson_id";
    public static final String KEY_LESSON_NAME = "key_lesson_name";
    public static final String KEY_IS_GRADUATED = "key_is_graduated";
    public static final String KEY_IS_PLAYER = "is_player";
    public static final String KEY_LIST_WIDTH = "key_list_width";
    public static final String KEY_PLAYER_TIME = "key_player_time";
    public static final String KEY_FROMNOTELIST = "key_from_notelist";


    protected View root = null;
    protected String classId = "";
    protected String lessonId = "";
    protected String lessonName = "";
    /**
     * The -1 survives only when there are no arguments. If a bundle exists but lacks the key,
     * Bundle.getInt returns 0.
     */
    protected int playerTime = -1;

    /** 是否从播放页面进入 */
    private boolean isPlay = false;

    private FragmentManager myFragmentManager;
    private TopIndicator top_indicator;
    protected ViewPager viewpager;
    protected ImageView imageview_note_back;
    protected ImageView imageview_note_add;
    protected ImageView imageview_note_search;
    protected ImageView imageview_note_filter;
    private TextView title;

    private List<Fragment> fragmentList;
    private TabPagerAdapter mPagerAdapter;

    /**
     * Request code for the lesson filter screen; its result is read back in onActivityResult.
     */
    public static final int REQUEST_FILTER = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = initRootView(inflater);
        // setupData must run first. setupViews reads isPlay and the static CommonUtils.isGraduated
        // that it sets, and the adapter created there reads fragmentList.
        setupData();
        setupViews(root);
        initViewPager();
        return root;
    }

    protected View initRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_player_base_note_index, null);
    }

    private void setupData() {
        // Without arguments every field keeps its default, and the static CommonUtils.isGraduated
        // keeps whatever value it held before.
        if (getArguments() != null) {
            classId = getArguments().getString(KEY_CLASS_ID);
            lessonId = getArguments().getString(KEY_LESSON_ID);
            lessonName = getArguments().getString(KEY_LESSON_NAME);
            playerTime = getArguments().getInt(KEY_PLAYER_TIME);
            isPlay = getArguments().getBoolean(KEY_IS_PLAYER);
            // This is a static field shared across the app. It is set here and read back in
            // setupViews to decide whether the add button shows.
            CommonUtils.isGraduated = getArguments().getBoolean(KEY_IS_GRADUATED, false);
        }
        fragmentList = new ArrayList<>();
        myFragmentManager = getChildFragmentManager();
        loadingFragment();
    }

    /**
     * 当前选中的分页索引
     */
    public int getSelectIndex() {
        // Returns 0 if it is called before onCreateView has bound the pager.
        int index = 0;
        if (viewpager != null) {
            index = viewpager.getCurrentItem();
        }
        return index;
    }

    /**
     * 读取fragement
     */
    private void loadingFragment() {
        // The order of adding fixes the page indices. searchNote and onPageSelected both rely on
        // index 1 being everyone's notes.
        MyNotesListFragment fragment = new MyNotesListFragment();
        fragment.setArguments(getArguments());
        EveryoneNotesListFragment fragment2 = new EveryoneNotesListFragment();
        fragment2.setArguments(getArguments());
        fragmentList.add(fragment);
        fragmentList.add(fragment2);
    }

    private void setupViews(View view) {
        imageview_note_back = (ImageView) view.findViewById(R.id.imageview_note_back);
        imageview_note_add = (ImageView) view.findViewById(R.id.imageview_note_add);
        imageview_note_search = (ImageView) view.findViewById(R.id.imageview_note_search);
        imageview_note_filter = (ImageView) view.findViewById(R.id.imageview_note_filter);
        title = (TextView) view.findViewById(R.id.title);

        top_indicator = (TopIndicator) view.findViewById(R.id.top_indicator);
        top_indicator.setOnTopIndicatorListener(this);
        top_indicator.setFromPlayer(isPlay);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // viewpager must already be bound when this runs, because the adapter's constructor
        // registers itself on it as the page change listener.
        mPagerAdapter = new TabPagerAdapter(myFragmentManager);
        // For a graduated class the add button is INVISIBLE rather than GONE, so it still takes
        // its space in the toolbar.
        if (CommonUtils.isGraduated) {
            imageview_note_add.setVisibility(View.INVISIBLE);
        } else {
            imageview_note_add.setVisibility(View.VISIBLE);
        }

        imageview_note_back.setOnClickListener(myOnClickListener);
        imageview_note_add.setOnClickListener(myOnClickListener);
        imageview_note_search.setOnClickListener(myOnClickListener);
        imageview_note_filter.setOnClickListener(myOnClickListener);

        // Runs after every base view is bound, so subclass code can use those fields.
        initViews(view);
    }

    protected void initViews(View view) {

    }

    private void initViewPager() {
        viewpager.setAdapter(mPagerAdapter);
        viewpager.invalidate();
        // With only two pages, this limit keeps both child fragments alive while the user moves
        // between them.
        viewpager.setOffscreenPageLimit(2);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to each fragment currently held by the child manager, since
        // a page may have started the request, before this fragment handles its own code.
        for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
            Fragment fragment = getChildFragmentManager().getFragments().get(i);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case REQUEST_FILTER:
                // If the filter screen returns no data, the current lessonId and lessonName stay
                // as they are.
                if (data == null) {
                    return;
                }
                lessonId = data.getStringExtra("key_lesson_id");
                lessonName = data.getStringExtra("key_lesson_name");
                break;
        }
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageview_note_back) {
                backEvent();
            } else if (v.getId() == R.id.imageview_note_add) {
                addNote();
            } else if (v.getId() == R.id.imageview_note_search) {
                searchNote();
            } else if (v.getId() == R.id.imageview_note_filter) {
                // The filter click is tracked before the filter screen opens.
                BIUtils.trackNoteFilterClick(getActivity());
                filterNote();
            }
        }
    };

    protected void backEvent() {
        getActivity().finish();
    }

    protected void addNote() {
        BIUtils.trackNoteAddClick(getActivity());
        Intent intent = new Intent(getActivity(), NoteEditActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        // If the lesson name equals the "all lessons" filter label, the editor gets no lesson
        // name; the lesson id is still passed.
        if (!getActivity().getResources().getString(R.string.note_filter_all).equals(lessonName)) {
            intent.putExtra(KEY_LESSON_NAME, lessonName);
        }
        intent.putExtra("isFromPlayer", false);
        intent.putExtra("action", "new");
        getActivity().startActivity(intent);
    }

    protected void searchNote() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClassNoteSearchActivity.class);
        // isPublic is true only when everyone's notes page, index 1, is showing.
        intent.putExtra("isPublic", viewpager.getCurrentItem() == 1);
        intent.putExtra(KEY_CLASS_ID, classId);
        startActivity(intent);
    }

    protected void filterNote() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NoteLessonScreenActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        intent.putExtra(KEY_FROMNOTELIST, true);
        // Started from this fragment, so the result comes back to this fragment's onActivityResult
        // with REQUEST_FILTER.
        startActivityForResult(intent, REQUEST_FILTER);
    }

    protected void refreshShowButton() {}

    class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Registers this adapter as the page change listener of the enclosing fragment's
            // pager.
            viewpager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in loadingFragment, so each page keeps the arguments it
            // was given there.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // On every page change, the subclass hook runs first, then the indicator is synced.
            // The tracking event is then chosen by page (0 or any other) and by whether the screen
            // was opened from the player.
            refreshShowButton();
            top_indicator.setTabsDisplay(getActivity(), arg0);
            if (arg0 == 0) {
                if (!isPlay) {
                    // 非播放页面进入笔记
                    BIUtils.trackMyNotesTabSelected(getActivity().getApplicationContext());
                } else {
                    // 从播放页面进入笔记
                    BIUtils.trackMyNotesTabSelectedInPlayer(getActivity().getApplicationContext());
                }

            } else {
                if (!isPlay) {
                    BIUtils.trackEveryoneNotesTabSelected(getActivity().getApplicationContext());
                } else {
                    BIUtils.trackEveryoneNotesTabSelectedInPlayer(getActivity().getApplicationContext());
                }
            }
        }
    }

    @Override
    public void onIndicatorSelected(final int position) {
        // Switches pages 100 ms after an indicator tap. setCurrentItem then fires onPageSelected,
        // which resyncs the indicator and records the tracking event.
        viewpager.postDelayed(new Runnable() {

            @Override
            public void run() {
                viewpager.setCurrentItem(position);
            }
        }, 100);
    }
}
