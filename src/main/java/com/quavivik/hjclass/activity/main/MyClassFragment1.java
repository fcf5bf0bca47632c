/*
 * Shows the signed-in user's class list in a pull-to-refresh list fed by a cursor loader, with
 * three sort tabs, a footer for adding classes or opening the experience center, and a panel shown
 * when nobody is signed in. The static nowOrder field picks the sort: tab clicks change it and
 * restart the loader, and the loader factory reads it. Sign-in broadcasts, pull gestures and the
 * first view creation restart the loader with a cache-time reset. onResume and tab changes restart
 * it without one. Download progress callbacks arrive through a registered listener and are passed
 * through a Handler to redraw the adapter.
 */
package com.quavivik.hjclass.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.download.TaskEvent;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.experience.NewExperienceCenterActivity;
import com.quavivik.hjclass.activity.forums.ForumsActivity;
import com.quavivik.hjclass.activity.lesson.NewClassIndex;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.activity.question.QuestionAnswerActivity;
import com.quavivik.hjclass.adapter.MyClassCursorAdapter1;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.MyClassLoader1;
import com.quavivik.hjclass.widgets.ClassPullRefreshListView;

import common.UserHelper;
import com.quavivik.note.mgn.NoteManager;
import common.AccountHelper;
import common.ActivityStatsTracker;
import common.NoteLauncher;
import common.DownloadCallback;
import common.DownloadService;
import common.DownloadHelper;
import common.ApiUrls;
import common.UserTokenLoadTask;
import common.CacheTimeStore;
import o.ActivityAnimator;
import common.LoaderStatusHandler;

@Deprecated
public class MyClassFragment1 extends BaseSherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private MyClassLoader1 myClassLoader;

    /**
     * Sort key shared by every instance and kept across fragment recreation: 0 default, 1
     * graduation, and 2 and 3 the two directions of the learning-progress tab. onCreateLoader
     * passes it to the loader, so it must be set before refresh is called.
     */
    private static int nowOrder = 0;

    private MyClassCursorAdapter1 adapter;

    private TextView tx_default;

    private TextView tx_learning_progress;

    private TextView tx_graduation;

    private View line_default;

    private View line_learning_progress;

    private View line_graduation;

    private View add_class;

    private View emptyView;

    private ClassPullRefreshListView mClassPullRefreshListView;

    private View not_login;

    private LoaderManager loaderManager = null;

    /**
     * Taken from MainApplication in listenerDownloadStatus and may be null, in which case no
     * download callback is registered or unregistered.
     */
    private DownloadService iDownloadService;

    /**
     * The listener currently registered with the download service; it is replaced, not reused, on
     * each listenerDownloadStatus call.
     */
    private DownloadStatusListener mMonitor = null;
    private ImageView experienceCenterImg;
    /**
     * The filter also carries the logout action, but only need_refresh_user_data and a sign-in get
     * a response here.
     */
    public BroadcastReceiver refreshDataBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.quavivik.action.need_refresh_user_data")
                    || TextUtils.equals(intent.getAction(), "android.app.QUAVIVIK_LOGINSUCCESSFULLY")) {
                // Hides the not-signed-in panel and reloads with a cache reset, the same steps
                // onCreateView takes for a signed-in user.
                showLoginUi();
                refresh(true);
            }
        }
    };
    private ClassScrollListener mOnClassPullRefreshScrollListener;

    /**
     * Stores the single listener that onScroll forwards to; passing null stops forwarding.
     */
    public void setOnScrollListener(ClassScrollListener onClassPullRefreshScrollListener) {
        mOnClassPullRefreshScrollListener = onClassPullRefreshScrollListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root outlives the view hierarchy: on later calls the same view is detached from its
        // previous parent so the framework can attach it again, and the setup below, including
        // receiver registration, runs only on the first call.
        if (null != root) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (null != parent) {
                parent.removeView(root);
            }
        } else {

            root = inflater.inflate(R.layout.activity_my_class, null);
            setupViews(root);
            setupData();
            registerReceiver();
            // When not signed in and in experience mode inside MainActivity, the host switches to
            // content 4 instead of showing the panel; otherwise the not-signed-in panel is shown.
            if (!UserHelper.isLogin(getActivity())) {
                if (AccountHelper.isExperienceMode(getActivity()) && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchContent(4);
                } else {
                    showNotLoginUi();
                }
            } else {
                showLoginUi();
                refresh(true);
            }
        }
        return root;
    }

    private void setupData() {
        // loaderManager must be assigned here, because refresh, called right after this in
        // onCreateView and again in onResume, restarts loader 0 through it.
        loaderManager = getLoaderManager();
        new UserTokenLoadTask().execute();
    }


    private void showNotLoginUi() {
        not_login.setVisibility(View.VISIBLE);
    }

    private void showLoginUi() {
        not_login.setVisibility(View.GONE);

    }

    /**
     * 注册登录和注销broadcast
     */
    public void registerReceiver() {
        // The receiver is registered on the activity, so onDestroy must unregister it, or it would
        // stay registered after the fragment is gone.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavivik.action.action_login_out");
        intentFilter.addAction("com.quavivik.action.need_refresh_user_data");
        intentFilter.addAction("android.app.QUAVIVIK_LOGINSUCCESSFULLY");
        getActivity().registerReceiver(refreshDataBroadcastReceiver, intentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the activity is created, including when onCreateView reuses root, so the
        // listener is swapped rather than added a second time.
        listenerDownloadStatus();
    }

    private void setupViews(View view) {
        initNotLogin(view);
        tx_default = (TextView) view.findViewById(R.id.tx_default);
        tx_learning_progress = (TextView) view.findViewById(R.id.tx_learning_progress);
        tx_graduation = (TextView) view.findViewById(R.id.tx_graduation);
        line_default = view.findViewById(R.id.line_default);
        line_learning_progress = view.findViewById(R.id.line_learning_progress);
        line_graduation = view.findViewById(R.id.line_graduation);


        mClassPullRefreshListView = (ClassPullRefreshListView) view.findViewById(R.id.refresh_listview);
        mClassPullRefreshListView.setOnScrollListener(onScrollListener);
        mClassPullRefreshListView.setOnRefreshListener(myRefreshListener);
        // Stays hidden until the first load finishes; onLoadFinished makes it visible.
        mClassPullRefreshListView.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.empty_view);
        // Top padding equals the pull-to-refresh header height, which keeps this content below the
        // header.
        view.findViewById(R.id.add_class_content_layout).setPadding(
                0,
                getResources().getDimensionPixelSize(R.dimen.cpull_header_height),
                0,
                0);

        adapter = new MyClassCursorAdapter1(getActivity(), null);

        // The not-signed-in panel also serves as the list's empty view.
        mClassPullRefreshListView.setEmptyView(view.findViewById(R.id.not_login));
        // Must come before setAdapter, because ListView on older platform versions rejects
        // addFooterView once an adapter is set.
        setAddclassView();
        mClassPullRefreshListView.setAdapter(adapter);
        mClassPullRefreshListView.setOnItemClickListener(listViewItemOnclickListener);
        mClassPullRefreshListView.setOnRefreshListener(myRefreshListener);
        // 点击事件绑定
        tx_default.setOnClickListener(myOnClickListener);
        tx_learning_progress.setOnClickListener(myOnClickListener);
        tx_graduation.setOnClickListener(myOnClickListener);
        // Restores the highlighted tab from the static nowOrder, so a recreated fragment keeps the
        // previous sort.
        selectToptool(nowOrder);

    }

    @Override
    public void onResume() {
        // Restarts the loader without a cache reset on every resume; loaderManager is already set
        // because onCreateView runs first.
        refresh(false);
        super.onResume();
    }

    private void initNotLogin(View view) {
        not_login = view.findViewById(R.id.not_login);
        View selectClassBtn = not_login.findViewById(R.id.go_select);
        View experienceBtn = not_login.findViewById(R.id.go_experience);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift in
        // experience mode.
        if (AccountHelper.isExperienceMode(getActivity())) {
            experienceBtn.setVisibility(View.INVISIBLE);
        }
        selectClassBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityStatsTracker.trackSelectClassClick(getActivity());
                gotoSelectClass();
            }
        });
        experienceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityStatsTracker.trackExperienceEntryClick(getActivity());
                gotoExperienceCenter();
            }
        });
    }

    private void setAddclassView() {
        // Inflated without a parent and attached as the list footer; its experience-center entry
        // is hidden in experience mode, as in the not-signed-in panel.
        add_class = View.inflate(getActivity(), R.layout.btn_select_class_all_new, null);
        TextView addClassBtn = (TextView) add_class.findViewById(R.id.add_class);
        LinearLayout experienceCenterBtn = (LinearLayout) add_class.findViewById(R.id.experience_center);
        if (AccountHelper.isExperienceMode(getActivity())) {
            experienceCenterBtn.setVisibility(View.INVISIBLE);
        }
        experienceCenterImg = (ImageView) add_class.findViewById(R.id.experience_center_img);

        addClassBtn.setOnClickListener(bottomOnclickListener);
        experienceCenterBtn.setOnClickListener(bottomOnclickListener);

        mClassPullRefreshListView.addFooterView(add_class);

    }

    /**
     * 跳转选课页面
     */
    private void gotoSelectClass() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Reopens MainActivity with switching extra 4, the same value onCreateView passes to
        // switchContent.
        intent.putExtra(MainActivity.ACTION_SWITCHING, 4);
        startActivity(intent);
    }

    /** 体验中心*/
    private void gotoExperienceCenter() {
        Intent expIntent = new Intent(getActivity(), NewExperienceCenterActivity.class);
        getActivity().startActivity(expIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void listenerDownloadStatus() {
        // Unregistering the previous mMonitor first (null on the first call) keeps at most one
        // listener from this fragment registered, and the fresh listener starts with empty
        // last-event state.
        iDownloadService = MainApplication.getDownloadService();
        if (iDownloadService != null) {
            iDownloadService.unregisterCallback(mMonitor);
            mMonitor = new DownloadStatusListener();
            iDownloadService.registerCallback(mMonitor);
        }
    }

    private void clearListData() {
    }

    /**
     * Image ids the experience-center footer may switch to; as declared it holds none, so the
     * index check in bottomOnclickListener skips every image change.
     */
    private int[] drawableArray = {};

    /**
     * 初始化二级tab
     */
    private void selectToptool(int order) {
        // Every tab is first reset to grey with no underline, and the progress tab gets a grey up
        // arrow. The switch then highlights one tab; an order outside 0 to 3 leaves all of them
        // grey.
        line_default.setVisibility(View.GONE);
        line_learning_progress.setVisibility(View.GONE);
        line_graduation.setVisibility(View.GONE);
        tx_default.setTextColor(Color.parseColor("#999999"));
        tx_learning_progress.setTextColor(Color.parseColor("#999999"));
        tx_graduation.setTextColor(Color.parseColor("#999999"));

        Drawable drawable = getResources().getDrawable(R.drawable.myclass_rank_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        tx_learning_progress.setCompoundDrawables(null, null, drawable, null);

        switch (order) {
            case 0:
                line_default.setVisibility(View.VISIBLE);
                tx_default.setTextColor(Color.parseColor("#49B849"));
                break;
            case 1:
                line_graduation.setVisibility(View.VISIBLE);
                tx_graduation.setTextColor(Color.parseColor("#49B849"));
                break;
            case 2:
                line_learning_progress.setVisibility(View.VISIBLE);
                tx_learning_progress.setTextColor(Color.parseColor("#49B849"));
                // Order 2 swaps in the green up arrow and order 3 the green down arrow, so the
                // progress tab shows which of its two directions is active.
                drawable = getResources().getDrawable(R.drawable.myclass_rank_up_green);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                tx_learning_progress.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                line_learning_progress.setVisibility(View.VISIBLE);
                tx_learning_progress.setTextColor(Color.parseColor("#49B849"));
                drawable = getResources().getDrawable(R.drawable.myclass_rank_down_green);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                tx_learning_progress.setCompoundDrawables(null, null, drawable, null);
                break;
            default:
                break;
        }

    }

    /**
     * 底部点击事件：添加课程、体验中心
     */
    View.OnClickListener bottomOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 体验中心
                case R.id.experience_center:
                    ActivityStatsTracker.trackExperienceCenterClick(getActivity());
                    // r is 0 to 5 and index maps it to 0 to 4: r=0 and r=1 both give 0, and r=5
                    // gives 4.
                    int r = (int) (Math.random() * 6);
                    int index = (r == 0) ? 0 : r - 1;
                    // 没有对应图片时不换图
                    if (index < drawableArray.length) {
                        experienceCenterImg.setImageResource(drawableArray[index]);
                    }
                    gotoExperienceCenter();
                    break;
                // 添加课程
                case R.id.add_class:
                    ActivityStatsTracker.trackAddClassClick(getActivity());
                    gotoSelectClass();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 排序标签点击：默认、学习进度、结业
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 进度_置灰
                case R.id.tx_learning_progress:
                    // The progress tab toggles: from 2 it goes to 3, and from any other order,
                    // including 3, it goes to 2. Every tap reloads, and onCreateLoader reads the
                    // new nowOrder.
                    if (nowOrder == 2) {
                        selectToptool(3);
                        nowOrder = 3;
                    } else {
                        selectToptool(2);
                        nowOrder = 2;
                    }
                    refresh(false);
                    break;
                // 默认_置灰
                case R.id.tx_default:
                    // A repeat tap on the already active default or graduation tab returns early
                    // without reloading.
                    if (nowOrder == 0) {
                        return;
                    } else {
                        selectToptool(0);
                        nowOrder = 0;
                        refresh(false);
                    }
                    break;
                // 结业_置灰
                case R.id.tx_graduation:
                    if (nowOrder == 1) {
                        return;
                    } else {
                        selectToptool(1);
                        nowOrder = 1;
                        refresh(false);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    AdapterView.OnItemClickListener listViewItemOnclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
            // Reads the tapped row straight from the adapter's cursor; while the cursor is null
            // (nothing loaded yet), the tap is ignored.
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                int baseOffset = 2; //加了headerview和空白view两项。
                // List positions count the header and blank view first, so tapping position 2
                // reads cursor row 0 and position 5 reads row 3.
                position = position - baseOffset;
                // Any exception is swallowed and the tap then does nothing; this covers reading
                // past the last row when the footer is tapped, and a null is_exp_class value.
                try {
                    cursor.moveToPosition(position);
                    String classShortName = cursor.getString(cursor.getColumnIndex("class_short_name"));
                    boolean isExpClass = cursor.getString(cursor.getColumnIndex("is_exp_class")).equalsIgnoreCase(
                            "true");
                    String classId = cursor.getString(cursor.getColumnIndex("class_id"));
                    String ensurePassUser = cursor.getString(cursor.getColumnIndex("ensure_pass_user"));
                    String ensurePass = cursor.getString(cursor.getColumnIndex("ensure_pass"));
                    // Only ensure_pass "true" together with ensure_pass_user "false" opens the
                    // agreement page, with class_id formatted into CLASS_AGREEMENT_URL. Every
                    // other combination, including null columns, opens the class index.
                    if (TextUtils.equals(ensurePassUser, "false") && TextUtils.equals(ensurePass, "true")) {
                        String url = String.format(ApiUrls.CLASS_AGREEMENT_URL, classId);
                        CommonWebActivity.startCommonWebActivity(getActivity(), url, "签订保过协议 ");
                    } else {
                        openClassIndex(classShortName, classId, isExpClass);
                    }
                } catch (Exception e) {

                }
            }
        }

        private void openClassIndex(String classShortName, String classId, boolean isExpClass) {
            NewClassIndex.startClassIndex(getActivity(), classId);
            ActivityStatsTracker.trackClassEnter(getActivity());
        }
    };

    /**
     * Dispatches on msg.what, with msg.obj as the class id string. 1 opens forums, 2 opens
     * questions and answers, and 3 opens notes after copying the account into NoteManager. Other
     * values are ignored.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            String item = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    ActivityStatsTracker.trackForumsEntry(getActivity());
                    gotoForums(item);
                    break;
                case 2:
                    ActivityStatsTracker.trackQuestionAnswerEntry(getActivity());
                    gotoQuestionAnswer(item);
                    break;
                case 3:
                    ActivityStatsTracker.trackNotesEntry(getActivity());
                    initNotesdata();
                    gotoNotes(item);
                    break;
            }
        }
    };

    ClassPullRefreshListView.OnRefreshListener myRefreshListener = new ClassPullRefreshListView.OnRefreshListener() {
        @Override
        public void onPullRefresh() {
            // A pull always resets the cache time; onLoadFinished later ends the refresh
            // animation.
            refresh(true);
        }
    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Forwards every scroll callback to the listener set through setOnScrollListener,
            // passing the list itself rather than the positions.
            if (mOnClassPullRefreshScrollListener != null) {
                mOnClassPullRefreshScrollListener.onScroll(mClassPullRefreshListView);
            }
        }
    };

    /**
     * 进中心论坛
     */
    private void gotoForums(String classid) {
        Intent intent = new Intent(getActivity(), ForumsActivity.class);
        intent.putExtra("key_class_id", classid);
        // from_which_page 111 is passed as-is to ForumsActivity; the transition animation runs
        // after startActivity.
        intent.putExtra("from_which_page", 111);
        startActivity(intent);
        ActivityAnimator.playTransition(getActivity());
        ActivityStatsTracker.trackForumsOpened(getActivity());
    }

    /**
     * 进问题答疑
     */
    private void gotoQuestionAnswer(String classid) {
        Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
        intent.putExtra("question_answer_class_id", classid);
        startActivity(intent);
        ActivityAnimator.playTransition(getActivity());
    }

    /**
     * 写笔记
     */
    private void gotoNotes(String classid) {
        NoteLauncher.openNotes(getActivity(), classid);
        ActivityAnimator.playTransition(getActivity());
        ActivityStatsTracker.trackNotesOpened(getActivity());
    }

    /**
     * note初始化
     */
    private void initNotesdata() {
        // Copies token, user id and user name into the NoteManager singleton only when a token
        // exists; without one, NoteManager keeps whatever it already held.
        if (null != UserHelper.getToken(MainApplication.getContext())) {
            NoteManager.getInstance().setToken(UserHelper.getToken(MainApplication.getContext()));
            NoteManager.getInstance().setUserId(UserHelper.getUserId(MainApplication.getContext()));
            NoteManager.getInstance().setUserName(UserHelper.getUserName(MainApplication.getContext()));
        }
    }

    /**
     * With fromServer, 0 is written as the cache time for my_class_list before the restart. Either
     * way, restartLoader discards loader 0 and calls onCreateLoader again, so the new loader picks
     * up the current nowOrder.
     */
    private void refresh(boolean fromServer) {
        if (fromServer) {
            CacheTimeStore.recordCacheTime(getActivity(), "my_class_list", 0, "1");
        }
        loaderManager.restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // A new loader is built on each restart, with the sort order read at this moment; the 1 is
        // passed through unchanged.
        myClassLoader = new MyClassLoader1(getActivity(), 1, nowOrder);
        return myClassLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        changeEmptyView(3);
        mClassPullRefreshListView.setVisibility(View.VISIBLE);
        // swapCursor, unlike changeCursor, leaves the previous cursor open; the LoaderManager
        // closes the cursors it delivered.
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh state whether the load came from a pull, a tab change or
        // onResume.
        mClassPullRefreshListView.onRefreshComplete();
        // In experience mode inside MainActivity, an adapter with no rows sends the host to
        // content 4, the same switch onCreateView makes for a signed-out user.
        if (adapter.getCount() == 0 && AccountHelper.isExperienceMode(getActivity()) && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchContent(4);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations: the download callback from listenerDownloadStatus and the
        // receiver from onCreateView.
        if (iDownloadService != null) {
            iDownloadService.unregisterCallback(mMonitor);
        }
        getActivity().unregisterReceiver(refreshDataBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so adapter redraws requested
     * from download callbacks run on that thread.
     */
    Handler downloadRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Registered with the download service; only onProgress and onComplete act, and asBinder
     * returns null.
     */
    class DownloadStatusListener implements DownloadCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onEnqueue(TaskEvent event) {

        }

        @Override
        public void onProgress(TaskEvent event) {
            // Status 200 marks the lesson as downloaded and requests a redraw. Separately, a
            // redraw is requested whenever the task id or status differs from the previous event.
            // For example, events (A,100), (A,100), (A,200) send one message, then none, then two.
            DownloadHelper.updateTaskRecord(event.taskId);
            if (event.status == 200) {
                LoaderStatusHandler.markDownloadDone(MainApplication.getContext(), event.classId, event.lessonId,
                        true);
                downloadRefreshHandler.sendEmptyMessage(0);
            }
            if (!(event.taskId.equals(lastTaskId) && event.status == lastTaskStatus)) {
                downloadRefreshHandler.sendEmptyMessage(0);
            }
            lastTaskId = event.taskId;
            lastTaskStatus = event.status;
        }

        /**
         * Last seen task id and status, kept per listener instance; a new listener from
         * listenerDownloadStatus starts from null and 0, so its first event always requests a
         * redraw.
         */
        String lastTaskId = null;

        int lastTaskStatus = 0;

        @Override
        public void onInProgress(TaskEvent event) {

        }

        @Override
        public void onComplete(TaskEvent event) {
            // Completion only updates the task record; redraws come from onProgress.
            DownloadHelper.updateTaskRecord(event.taskId);
        }

    }

    /**
     * Lets a host follow list scrolling; the list view itself is passed on every scroll event.
     */
    public interface ClassScrollListener {
        void onScroll(ClassPullRefreshListView classPullRefreshListView);
    }

}
