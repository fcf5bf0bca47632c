/*
 * Shows two web pages of questions for one class and lesson in a swipeable pager with a tab strip
 * above it: one page loads the "/v1/question/my" address and the other loads "/v1/question/", and
 * both carry the class id, the lesson id and the user token. onCreateView runs a fixed order: it
 * reads the arguments, builds the two web fragments, finds the views and creates the adapter, and
 * then attaches the adapter and registers a receiver. A "refresh_question" broadcast reloads both
 * pages. Tab taps and swipes are kept in step through onIndicatorSelected and onPageSelected. The
 * back controls go to the listener, and the add button opens the add-question screen.
 */
package com.quavivik.note.question;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.note.R;
import com.quavivik.note.fragment.BaseNoteFragment;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.widget.TopIndicator;

import java.util.ArrayList;
import java.util.List;

import common.ApiEndpoints;
import com.quavivik.browser.WebBrowserJSEvent;
import common.GotoDetailListener;

public class QuestionIndexFragment extends BaseNoteFragment implements TopIndicator.OnTopIndicatorListener {

    protected View root = null;

    /**
     * Argument keys read by setupData. A caller puts the class id, lesson id and lesson name in
     * the fragment's Bundle under these keys.
     */
    public static final String KEY_CLASS_ID = "key_class_id";
    public static final String KEY_LESSON_ID = "key_lesson_id";
    public static final String KEY_LESSON_NAME = "key_lesson_name";

    private TabPagerAdapter mPagerAdapter;
    protected ViewPager viewpager;
    private TopIndicator top_indicator;
    protected ImageView imgBack;
    protected ImageView imageview_qursetion_add;
    private View linearlayout_notelist_left_view;

    /**
     * Taken from the host activity in onAttach when it implements the interface, or set through
     * setGotoDetailListener. When it is null, backEvent does nothing.
     */
    private GotoDetailListener mGotoDetailListener;

    private FragmentManager myFragmentManager;


    private X5JSWebViewFragment myQuestionFragment;
    private X5JSWebViewFragment everyoneQuestionFragment;

    /**
     * List order is page order: index 0 holds my questions and index 1 holds everyone's questions.
     * The tab labels in setupViews and the getCount() - 1 check in onPageSelected both rely on
     * this order.
     */
    private List<Fragment> fragmentList;

    /**
     * These stay "" only when there are no arguments. If a Bundle exists but lacks a key,
     * getString returns null, and the URL concatenation then writes the text "null".
     */
    protected String classId = "";
    protected String lessonId = "";
    protected String lessonName = "";
    private MyReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. setupViews builds the adapter from the child fragment manager created
        // in setupData, and initViewPager needs the viewpager and adapter assigned in setupViews.
        root = initRootView(inflater);
        setupData();
        setupViews(root);
        initViewPager();
        registerReceivers();
        return root;
    }

    /**
     * Subclasses override this to supply a different layout. That layout must still contain the
     * view ids that setupViews looks up.
     */
    protected View initRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_question_index, null);
    }

    private void setupData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString(KEY_CLASS_ID);
            lessonId = bundle.getString(KEY_LESSON_ID);
            lessonName = bundle.getString(KEY_LESSON_NAME);
        }
        fragmentList = new ArrayList<>();
        // The child fragment manager nests the web fragments inside this fragment, so their
        // lifecycle follows this fragment.
        myFragmentManager = getChildFragmentManager();
        loadingFragment();
    }

    private void registerReceivers() {
        // onCreateView can run again on the same instance when its view is rebuilt, and this check
        // keeps the receiver from being registered a second time.
        if (mReceiver!=null) {
            return;
        }
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refresh_question");
        mReceiver=new MyReceiver();
        // Registered on the hosting activity and paired with the unregister call in onDestroy.
        getActivity().registerReceiver(mReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        if (mReceiver!=null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(),"refresh_question")){
                // Skips a page that has been detached, and refreshes each page on its own.
                if (myQuestionFragment!=null&&!myQuestionFragment.isDetached()){
                    myQuestionFragment.refreshWebView();
                }
                if (everyoneQuestionFragment!=null&&!everyoneQuestionFragment.isDetached()) {
                    everyoneQuestionFragment.refreshWebView();
                }
            }
        }
    }

    public int getSelectIndex() {
        // Returns 0 until setupViews has found the pager.
        if (viewpager != null) {
            return viewpager.getCurrentItem();
        }
        return 0;
    }

    private void loadingFragment() {
        // Example: with classId "12" and lessonId "7", this builds BASE_URL +
        // "/v1/question/my?cid=12&lid=7&token=<token>&platform=android". The second URL differs
        // only in its path.
        String myQuestionUrl = ApiEndpoints.BASE_URL + "/v1/question/my?cid=" + classId + "&lid=" + lessonId + "&token=" + NoteManager.getInstance().getToken() + "&platform=android";
        String everyQuestionUrl = ApiEndpoints.BASE_URL + "/v1/question/?cid=" + classId + "&lid=" + lessonId + "&token=" + NoteManager.getInstance().getToken() + "&platform=android";
        myQuestionFragment = X5JSWebViewFragment.newInstanse(myQuestionUrl, new WebBrowserJSEvent());
        everyoneQuestionFragment = X5JSWebViewFragment.newInstanse(everyQuestionUrl, new WebBrowserJSEvent());
        fragmentList.add(myQuestionFragment);
        fragmentList.add(everyoneQuestionFragment);
    }

    private void setupViews(View root) {
        imageview_qursetion_add = (ImageView) root.findViewById(R.id.imageview_question_add);
        linearlayout_notelist_left_view = root.findViewById(R.id.linearlayout_notelist_left_view);
        imgBack = (ImageView) root.findViewById(R.id.imageview_note_back);
        top_indicator = (TopIndicator) root.findViewById(R.id.top_indicator);
        top_indicator.setOnTopIndicatorListener(this);
        viewpager = (ViewPager) root.findViewById(R.id.viewpager);
        // The adapter constructor calls viewpager.setOnPageChangeListener, so the viewpager must
        // be assigned on the line above before the adapter is created.
        mPagerAdapter = new TabPagerAdapter(myFragmentManager);
        imageview_qursetion_add.setOnClickListener(myOnClickListener);
        imgBack.setOnClickListener(myOnClickListener);
        linearlayout_notelist_left_view.setOnClickListener(myOnClickListener);
        // The label order must match the fragmentList order, so label 0 is my questions and label
        // 1 is everyone's questions.
        CharSequence[] menu = new CharSequence[]{getResources().getString(R.string.note_myquestion), getResources().getString(R.string.note_ourquestion)};
        top_indicator.setToolLables(menu);

        initViews(root);
    }

    /**
     * Hook for subclasses. It runs after the base views and click listeners are wired.
     */
    protected void initViews(View root) {
        //初始化其他视图
    }

    private void initViewPager() {
        viewpager.setAdapter(mPagerAdapter);
        viewpager.invalidate();
        // Lets the pager keep pages up to two positions away alive. With only two pages, neither
        // web view is torn down when the user switches tabs.
        viewpager.setOffscreenPageLimit(2);
        mPagerAdapter.notifyDataSetChanged();
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The left area and the back image both lead to backEvent.
            if (id == R.id.linearlayout_notelist_left_view || id == R.id.imageview_note_back) {
                backEvent();
            } else if (id == R.id.imageview_question_add) {
                addQuestion();
                BIUtils.onEvent(getActivity().getApplicationContext(), "onclick_player_writequestion");
            }
        }
    };

    protected void backEvent() {
        if (null != mGotoDetailListener) {
            mGotoDetailListener.noteListBack();
            return;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is checked before super.onAttach. A later call to setGotoDetailListener
        // replaces whatever was set here.
        if (activity instanceof GotoDetailListener) {
            mGotoDetailListener = (GotoDetailListener) activity;
        }
        super.onAttach(activity);
    }

    public void setGotoDetailListener(GotoDetailListener mGotoDetailListener) {
        this.mGotoDetailListener = mGotoDetailListener;
    }

    protected void addQuestion() {
        AddQuestionActivity.startAddQuestion(getActivity(), classId, lessonId);
    }



    /**
     * Hook called by onPageSelected on every page change. It is empty here.
     */
    protected void refreshShowButton() {

    }

    @Override
    public void onIndicatorSelected(int index) {
        // Moving the pager makes onPageSelected fire, and that call updates the indicator and logs
        // the event.
        viewpager.setCurrentItem(index);
    }

    /**
     * getItem hands back the instances already built in fragmentList, so the adapter shows the
     * same two fragment objects rather than creating new ones.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            viewpager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            refreshShowButton();
            top_indicator.setTabsDisplay(getActivity(), position);
            // With two pages, position 1 is the last page and logs the other-question event, while
            // position 0 logs the my-question event.
            if (position == getCount() - 1) {
                BIUtils.onEvent(getActivity().getApplicationContext(), "onclick_player_otherquestion");
            } else {
                BIUtils.onEvent(getActivity().getApplicationContext(), "onclick_player_myquestion");
            }
        }
    }

}
