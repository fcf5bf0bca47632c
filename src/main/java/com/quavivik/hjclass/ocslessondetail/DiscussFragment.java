/*
 * Shows a lesson's timed chat comments in a list and feeds them in step with video playback. When
 * the host's bullet stream emits, comments with time 0 go to mZeroList and show at once. Timed
 * comments go to mNormalList, and the first list index of each two-minute bucket is stored in
 * mIntervalIndexArray. A LessonPlayEvent for this class and lesson finds the first timed comment
 * at or after the play position, shows everything before it, and starts a one-second timer that
 * shows one more comment per tick. If the user scrolls up, new comments are held as pending behind
 * a counter banner until resetNewMsg flushes them, and comments the user sends are spliced into
 * mNormalList at the timer's position so the timer does not show them twice.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.OcsLessonDetailActivity;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.BounceRecyclerView;
import com.quavivik.hjclass.widgets.dialogfragment.BaseDialogFragment;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.model.SendBulletHellResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import o.AccountManager2;
import o.AppLogger;
import o.Barrage;
import o.BarrageLoader;
import o.BulletAdapter;
import o.ClassBiTracker;
import o.DateUtils;
import o.DisplayUtils;
import io.reactivex.observers.DisposableObserver;
import org.greenrobot.eventbus.EventBus;
import o.NetworkChecker;
import o.ObserverAdapter;
import common.LessonPauseEvent;
import common.LessonPlayEvent;
import butterknife.OnClick;
import o.ResponseCallback;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import o.RxSchedulers;
import io.reactivex.ObservableSource;
import o.KeyboardEvent;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class DiscussFragment extends BaseFragment implements SendBulletDialogFragment.SendBulletListener {
    public static final String TAG = DiscussFragment.class.getSimpleName();

    private static final String PARAM_CLASS_ID = "param_class_id";
    private static final String PARAM_LESSON_ID = "param_lesson_id";

    //每次间隔插入一条弹幕
    private static final long DISCUSS_INTERVAL = 1 * 1000L;
    /**
     * Timed comments are indexed in two-minute buckets keyed by the even minute. An odd minute is
     * folded downward into its neighbour, both when indexing and when searching.
     */
    public static final int DIVIDE_SIZE = 2;

    //暂定课程时长不超过5个小时
    private static final int MAX_MINUTES = 5 * 60;

    @Bind(R.id.rv_bullet)
    BounceRecyclerView bulletRecyclerView;
    @Bind(R.id.ll_empty_discuss)
    View discussEmptyView;
    @Bind(R.id.ll_zero_discuss_empty)
    View zeroDiscussEmptyView;
    @Bind(R.id.tv_discuss_count)
    TextView discussCount;
    @Bind(R.id.ll_new_discuss_container)
    View discussNewMsgContainer;
    @Bind(R.id.tv_new_discuss)
    TextView discussNewMsgText;
    @Bind(R.id.ll_input_box_layout)
    View inputBoxLayout;

    /**
     * Created on the first input-box click and reused afterwards; its send listener and dismiss
     * callback are set only at creation.
     */
    private SendBulletDialogFragment mSendBulletDialog;

    //自动滚动还是有弹幕出现，都显示最后一条
    private boolean mCanAutoScroll = true;
    /**
     * Non-null only while the one-second insert timer runs; onScrolled reads this to decide
     * whether scrolling up should pause auto-scroll.
     */
    private DisposableObserver mInsertDisposable;

    /**
     * Next index in mNormalList for the timer to show, or -1 before the first tick after
     * startAutoInsert; comments sent during playback are inserted here and bump it.
     */
    private int mCurrentInsertPosition = -1;
    /**
     * Index in mNormalList of the first comment at or after the play position, or -1 when none, in
     * which case all timed comments show at once and no timer starts.
     */
    private int mStartPosition = 0;
    private BulletAdapter mAdapter;

    private String mClassId;
    private String mLessonId;

    /**
     * Play position captured on each LessonPlayEvent and used to find the start index.
     */
    private long mPreStartProgress;
    private long mPreStopProgress;

    /**
     * Comments added as pending since auto-scroll paused, shown in the banner text; reset by
     * resetNewMsg and when auto-scroll pauses.
     */
    private int mNewDiscussCount;

    /**
     * Comments with time 0, not tied to a play position; they are always placed before the timed
     * ones.
     */
    private List<Barrage> mZeroList = new ArrayList<>();
    /**
     * Timed comments in the order received; mIntervalIndexArray indexes into this list and the
     * timer walks through it.
     */
    private List<Barrage> mNormalList = new ArrayList<>();
    /**
     * Last list emitted by the host; null or empty selects the plain empty view.
     */
    private List<Barrage> mBulletList;

    /**
     * The hosting activity, cast in onAttach; it supplies the bullet stream, the current play
     * position and the total-count update.
     */
    private DataBridge.PlayerHost mDataBridgeProvider;
    //按照分钟间隔索引弹幕
    private SparseIntArray mIntervalIndexArray = new SparseIntArray();

    /**
     * Mirrors the last KeyboardEvent; hideKeyboard toggles the keyboard only when this is true,
     * since a toggle would otherwise show it.
     */
    private boolean isSoftKeyboardVisible;

    /**
     * The ids travel as arguments so onCreate can read them back when the fragment is recreated;
     * they are later matched against event ids and parsed as longs when sending.
     */
    public static DiscussFragment newInstance(String classId, String lessonId) {
        DiscussFragment fragment = new DiscussFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_CLASS_ID, classId);
        args.putString(PARAM_LESSON_ID, lessonId);
        fragment.setArguments(args);

        return fragment;
    }

    //点击有新消息显示，则刷新
    @OnClick(R.id.ll_new_discuss_container)
    public void clickNewDiscussMsg() {
        resetNewMsg();
    }

    /**
     * Leaves the paused state: pending comments are flushed into the list, the list jumps to its
     * last item, and auto-scroll turns back on. Called from the banner click, the bounce listener
     * and startAutoInsert.
     */
    public void resetNewMsg() {
        AppLogger.d(TAG, "resetNewMsg");

        // Bounce state and over-bottom are cleared first so the list returns to normal scrolling
        // before the jump.
        bulletRecyclerView.reset();
        bulletRecyclerView.setCanOverBottom(false);

        discussNewMsgContainer.setVisibility(View.GONE);
        // Pending comments are flushed before the jump so the scroll target counts them.
        mAdapter.showPending();
        bulletRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        mNewDiscussCount = 0;

        mCanAutoScroll = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host is not an OcsLessonDetailActivity, the cast fails, the error is only logged
        // and mDataBridgeProvider stays null.
        try {
            mDataBridgeProvider = (OcsLessonDetailActivity) context;
        }
        catch (Exception ex) {
            AppLogger.e(TAG, ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mClassId = getArguments().getString(PARAM_CLASS_ID);
        mLessonId = getArguments().getString(PARAM_LESSON_ID);

        // Pairs with unregister in onDestroy, so play, pause and keyboard events keep arriving for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then fills the @Bind fields from this view.
        View v = inflater.inflate(R.layout.fragment_ocs_lesson_discuss_tab, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init needs the bound views, so it runs here, after onCreateView has bound them.
        init();
    }

    private void init() {
        // The adapter starts with no data; the zero-time comments arrive from the bullet stream
        // below.
        mAdapter = new BulletAdapter(getContext(), null);
        bulletRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bulletRecyclerView.setAdapter(mAdapter);
        bulletRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bulletRecyclerView.setCanOverTop(true);
        bulletRecyclerView.setMoveOverDistance(DisplayUtils.dpToPx(getContext(), 50));
        // Only two numeric states are handled: state 3 just shows a toast, and state 4 flushes
        // pending comments as the banner click does.
        bulletRecyclerView.setListener(new BounceRecyclerView.Listener() {
            @Override
            public void onStateChanged(int newState) {
                switch (newState) {
                    case 3:
                        HJToast.show(R.string.ocs_lesson_discuss_no_more);
                        break;
                    case 4:
                        resetNewMsg();
                        break;
                }
            }
        });

        bulletRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only an upward scroll with more content above pauses auto-scroll, and only while
                // the timer runs, so scrolling a finished list changes nothing; after this, ticks
                // add comments as pending and grow the banner count.
                if (dy < 0 && recyclerView.canScrollVertically(-1)) {
                    if (mCanAutoScroll && mInsertDisposable != null) {
                        AppLogger.d(TAG, "scroll dy: " + dy);
                        bulletRecyclerView.setCanOverBottom(true);
                        mCanAutoScroll = false;

                        mNewDiscussCount = 0;
                    }
                }
            }
        });
        
        // observeOn comes before flatMap, so each emission rebuilds the three collections on the
        // main thread, fully replacing the previous grouping before the views update.
        getCompositeDisposable().add(mDataBridgeProvider.getDataBridge().getBullet()
                .observeOn(RxSchedulers.mainThread())
                .flatMap(new Function<List<Barrage>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<Barrage> bullets) throws Exception {
                        mBulletList = bullets;

                        //处理数据
                        mZeroList.clear();
                        mNormalList.clear();
                        mIntervalIndexArray.clear();

                        if (mBulletList != null) {
                            if (mBulletList.size() > 0) {
                                Barrage barrage;
                                for (int i = 0; i < mBulletList.size(); i++) {
                                    barrage = mBulletList.get(i);
                                    if (barrage.time == 0) {
                                        mZeroList.add(barrage);
                                    } else {
                                        mNormalList.add(barrage);
                                        AppLogger.d(TAG, "弹幕时间：" + DateUtils.formatTime(barrage.time) + ", 弹幕内容: " + barrage.content);

                                        //以每一分钟作为间隔，索引
                                        int min = (int) (barrage.time / (1000 * 60));
                                        //奇数分钟前面添加一个分钟
                                        if (min % DIVIDE_SIZE == 1) {
                                            // Example: a comment at 130000 ms gives minute 2 and
                                            // stays in bucket 2; one at 200000 ms gives minute 3
                                            // and also goes to bucket 2.
                                            min = min - 1;
                                        }

                                        //索引的是mNormalList中的位置
                                        if (-1 == mIntervalIndexArray.get(min, -1)) {
                                            // Only the first comment to reach a bucket in list
                                            // order is stored, so the bucket points at its
                                            // earliest position in mNormalList.
                                            mIntervalIndexArray.put(min, mNormalList.size() - 1);
                                        }
                                    }
                                }
                            }
                        }

                        AppLogger.d(TAG, "处理好数据的弹幕索引集合： " + String.valueOf(mIntervalIndexArray));

                        // The emitted value is not used; the emission only signals that the
                        // collections are ready.
                        return Observable.just(true);
                    }
                })
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object value) {
                        onBulletsLoaded((Boolean) value);
                    }

                    public void onBulletsLoaded(Boolean success) {
                        // Three outcomes: no comments at all shows the plain empty view; timed
                        // comments but none at time 0 shows the zero-time empty view with the
                        // timed count; otherwise both empty views hide.
                        if (mBulletList == null || mBulletList.size() == 0) {
                            discussEmptyView.setVisibility(View.VISIBLE);
                            zeroDiscussEmptyView.setVisibility(View.GONE);
                        } else {
                            if (mZeroList != null && mZeroList.size() == 0) {
                                discussEmptyView.setVisibility(View.GONE);
                                zeroDiscussEmptyView.setVisibility(View.VISIBLE);

                                discussCount.setText(String.format(getString(R.string.ocs_lesson_discuss_zero_empty), String.valueOf(mNormalList.size())));
                            } else {
                                discussEmptyView.setVisibility(View.GONE);
                                zeroDiscussEmptyView.setVisibility(View.GONE);
                            }
                        }

                        // Only the zero-time comments are shown now; timed ones wait for a
                        // LessonPlayEvent.
                        mAdapter.setBullets(mZeroList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A stream error is shown the same way as an empty list.
                        discussEmptyView.setVisibility(View.VISIBLE);
                        zeroDiscussEmptyView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Returns false only when the network is down; an empty message still returns true after
     * hiding the empty views, without sending anything.
     */
    private boolean sendBarrage(String message) {
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            HJToast.show(R.string.ocs_lesson_discuss_msg_no_network);
            return false;
        }

        discussEmptyView.setVisibility(View.GONE);
        zeroDiscussEmptyView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(message)) {
            Barrage barrage = new Barrage();
            // A parse failure skips the later ids in this block, but the comment is still built
            // and sent.
            try {
                barrage.userId = Long.parseLong(AccountManager2.getUserId());
                barrage.classId = Long.parseLong(mClassId);
                barrage.lessonId = Long.parseLong(mLessonId);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // A negative play position is clamped to 0, which also files the comment with the
            // zero-time group below.
            barrage.time = mDataBridgeProvider.getOcsCurrentTime() < 0 ? 0 : mDataBridgeProvider.getOcsCurrentTime();
            barrage.sendTime = System.currentTimeMillis();
            barrage.content = message;
            barrage.nickname = AccountManager2.getNickname();
            barrage.avatar = AccountManager2.getAvatar();

            // The request result only chooses a toast; the comment is added locally below whether
            // or not sending succeeds.
            BarrageLoader.send(barrage, new ResponseCallback<SendBulletHellResult>() {
                @Override
                public void onFailure(int errorCode, String message) {
                    super.onFailure(errorCode, message);
                    // One specific error code gets its own toast; every other failure gets the
                    // generic one.
                    if (errorCode == -2127560592) {
                        HJToast.show(R.string.ocs_lesson_discuss_msg_invalidate);
                    }
                    else {
                        HJToast.show(R.string.ocs_lesson_discuss_msg_failed);
                    }
                }

                @Override
                public void onSuccess(HttpResponse<SendBulletHellResult> response) {
                    super.onSuccess(response);
                    HJToast.show(R.string.ocs_lesson_discuss_msg_success);
                }
            });

            //弹幕添加到list集合中，同时插入播放的集合中
            if (mCanAutoScroll) {
                // Shown at once while auto-scroll is on, otherwise held with the other pending
                // comments.
                mAdapter.add(barrage);
            }
            else {
                mAdapter.addPending(barrage);
            }

            if (barrage.time == 0) {
                mZeroList.add(barrage);
            }
            else {
                AppLogger.d(TAG, "发送弹幕插入位置：" + mCurrentInsertPosition);
                // With no tick yet the comment goes at mStartPosition and the next position moves
                // past it, or at the end when there is no start index; during playback it goes at
                // the next insert position, which is then bumped. Example: start 5 and no tick yet
                // puts it at index 5 and the position at 6, and tick 0 then takes max(5, 6) = 6,
                // so it is not shown twice.
                if (mCurrentInsertPosition == -1) {
                    if (mStartPosition == -1) {
                        mNormalList.add(barrage);
                    }
                    else {
                        mNormalList.add(mStartPosition, barrage);
                        mCurrentInsertPosition = mStartPosition + 1;
                    }
                }
                else {
                    mNormalList.add(mCurrentInsertPosition, barrage);
                    mCurrentInsertPosition += 1;
                }
            }

            if (mNormalList != null && mZeroList != null) {
                // The host receives the new total of zero-time plus timed comments.
                mDataBridgeProvider.updateBulletCount(mZeroList.size() + mNormalList.size());
            }

            // The jump to the last item waits 500 ms and runs on the main thread, after the
            // adapter has taken the new item.
            getCompositeDisposable().add(Observable.just("")
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(Object value) {
                            scrollToBottom((String) value);
                        }

                        public void scrollToBottom(String value) {
                            bulletRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }

        return true;
    }

    /**
     * Restarts the display from a start index: cancels any running timer, rebuilds the visible
     * list from scratch and, unless the index is -1, starts a new timer; synchronized with
     * stopAutoInsert on the fragment instance.
     */
    private synchronized void startAutoInsert(Integer start) {
        stopAutoInsert();

        mStartPosition = start;

        mAdapter.clear();
        // Resetting to -1 makes the first tick start exactly at mStartPosition.
        mCurrentInsertPosition = -1;

        AppLogger.d(TAG, "开始播放进度: " + mPreStartProgress + " , 时间: " + DateUtils.formatTime(mPreStartProgress));
        AppLogger.d(TAG, "弹幕起始位置: " + mStartPosition);

        //添加0位置的弹幕
        mAdapter.addAll(mZeroList);

        // Also drops any paused state left from the previous run and re-enables auto-scroll.
        resetNewMsg();
        
        zeroDiscussEmptyView.setVisibility(View.GONE);
        discussEmptyView.setVisibility(View.GONE);

        // Index -1 means no comment lies at or after the play position, so everything is shown and
        // no timer is needed.
        if (mStartPosition == -1) {
            //全部添加
            mAdapter.addAll(mNormalList);
            mAdapter.notifyDataSetChanged();

            //滑动到底部
            bulletRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            return;
        }

        //开始的弹幕位置
        mAdapter.addAll(mNormalList.subList(0, mStartPosition));
        // Comments before the start index are shown at once, then the list scrolls past the
        // zero-time block and them. Example: with 3 zero-time comments and start 5, indexes 0–4
        // are added and the scroll target is 3 + 5 = 8.
        mAdapter.notifyDataSetChanged();

        //滑动到开始的弹幕位置
        bulletRecyclerView.scrollToPosition(mZeroList.size() + mStartPosition);

        // stopAutoInsert cleared mInsertDisposable, so this builds a fresh timer whose tick count
        // starts again at 0.
        getCompositeDisposable().add(getInsertDisposable());
    }

    /**
     * Does nothing when no timer exists; otherwise disposes it, removes it from the composite and
     * clears the field so getInsertDisposable builds a new one.
     */
    private synchronized void stopAutoInsert() {
        AppLogger.d(TAG, "stop auto insert");

        if (mInsertDisposable != null) {
            mInsertDisposable.dispose();
            getCompositeDisposable().remove(mInsertDisposable);
            mInsertDisposable = null;
        }
    }

    /** 获取增量插入数据 **/
    private DisposableObserver getInsertDisposable() {
        // Returns the existing timer if one runs, so repeated calls never start a second one.
        if (mInsertDisposable == null) {
            // interval emits 0, 1, 2, … starting one second after subscription, and each value is
            // handled on the main thread.
            mInsertDisposable = Observable.interval(DISCUSS_INTERVAL, DISCUSS_INTERVAL, TimeUnit.MILLISECONDS)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(Object value) {
                            advance((Long) value);
                        }

                        public void advance(Long value) {
                            long gapCount = value;
                            if (mCurrentInsertPosition >= mNormalList.size()) {
                                onComplete();
                                return;
                            }

                            // The position follows the tick count from the start index but never
                            // moves backwards, so comments sent during playback are skipped rather
                            // than shown again. Example: start 5 and tick 0 gives 5; if a sent
                            // comment then bumped the position from 6 to 7, tick 1 takes max(6, 7)
                            // = 7.
                            mCurrentInsertPosition = Math.max((int)(mStartPosition + gapCount), mCurrentInsertPosition);
                            if (mCurrentInsertPosition < mNormalList.size()) {
                                //真正插入到集合中
                                Barrage barrage = mNormalList.get(mCurrentInsertPosition);
                                AppLogger.d(TAG, "准备插入显示的弹幕位置： " + mCurrentInsertPosition + " , 弹幕内容：" + barrage.content);
                                mCurrentInsertPosition++;

                                // With auto-scroll on, the comment shows and the list follows it;
                                // otherwise it is held pending and the banner shows the running
                                // count.
                                if (mCanAutoScroll) {
                                    mAdapter.add(barrage);

                                    discussNewMsgContainer.setVisibility(View.GONE);
                                    bulletRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                }
                                else {
                                    mAdapter.addPending(barrage);
                                    discussNewMsgContainer.setVisibility(View.VISIBLE);

                                    mNewDiscussCount += 1;

                                    discussNewMsgText.setText(String.format(getString(R.string.ocs_lesson_discuss_new_msg), String.valueOf(mNewDiscussCount)));
                                }

                                // Reaching the end stops the timer right after the last comment
                                // instead of one tick later.
                                if (mCurrentInsertPosition >= mNormalList.size()) {
                                    onComplete();
                                }
                            }
                            else {
                                onComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                            // advance calls this directly, so it ends the timer through
                            // stopAutoInsert rather than by the interval finishing.
                            AppLogger.d(TAG, "onComplete");
                            stopAutoInsert();
                        }
                    });
        }

        return mInsertDisposable;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LessonPlayEvent playEvent) {
        // Events for other classes or lessons are ignored; ids are compared case-insensitively.
        if (playEvent != null && mClassId.equalsIgnoreCase(playEvent.classId) && mLessonId.equalsIgnoreCase(playEvent.lessonId)) {
            AppLogger.d(TAG, "ocs start play");

            // The play position is read once here, before the index search runs.
            mPreStartProgress = mDataBridgeProvider.getOcsCurrentTime();

            // No subscribeOn is set, so the search runs on the subscribing thread, and the index
            // is then delivered on the main thread to startAutoInsert.
            getCompositeDisposable().add(Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                    int index = findCurrentBulletIndex(mPreStartProgress);
                    emitter.onNext(index);
                }
            }).observeOn(RxSchedulers.mainThread())
            .subscribeWith(new ObserverAdapter() {
                @Override
                public void onNext(Object value) {
                    startAt((Integer) value);
                }

                public void startAt(Integer value) {
                    startAutoInsert(value);
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onComplete() {
                }
            }));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LessonPauseEvent pauseEvent) {
        if (pauseEvent != null && mClassId.equalsIgnoreCase(pauseEvent.classId) && mLessonId.equalsIgnoreCase(pauseEvent.lessonId)) {
            AppLogger.d(TAG, "ocs pause play");

            // Pausing only records the position.
            mPreStopProgress = mDataBridgeProvider.getOcsCurrentTime();
        }
    }

    /**
     * Returns the index in mNormalList of the first timed comment at or after currentTime, or -1
     * if none; a time of 0 gives index 0 whenever any timed comment exists.
     */
    private int findCurrentBulletIndex(long currentTime) {
        int currentIndex = -1;
        if (currentTime != 0) {
            //寻找弹幕索引
            int min = (int) (currentTime / (1000 * 60));
            // The search rounds an odd minute down. For example, 185000 ms gives minute 3 and
            // searches bucket 2 (minutes 2–3) onward.
            if (min % DIVIDE_SIZE == 1) {
                min -= 1;
            }

            // The scan starts at the first index of this bucket, or of a later bucket when this
            // one is empty, and no match in the rest of the list leaves -1. Example: at 250000 ms
            // the minute is 4; if bucket 4 is empty and bucket 6 starts at index 12, the scan
            // starts at 12.
            int position = findClosestIndex(min);

            if (position == -1) {
                currentIndex = -1;
            }
            else {
                for (int currentPosition = position; currentPosition < mNormalList.size(); currentPosition++) {
                    Barrage barrage = mNormalList.get(currentPosition);
                    if (currentTime <= barrage.time) {
                        AppLogger.d(TAG, "找到了符合的弹幕数据：" + currentTime + " , 弹幕出现时间: " + barrage.time + " , 弹幕内容: " + barrage.content);
                        currentIndex = currentPosition;
                        break;
                    }
                }
            }
        }
        else {
            if (mNormalList.size() != 0) {
                currentIndex = 0;
            }
        }

        AppLogger.d(TAG, "closest index:" + currentIndex);
        return currentIndex;
    }

    /**
     * Looks up the bucket for min and, when it is empty, recursively tries min + 2, min + 4, …
     * until a bucket is found or the next step would pass MAX_MINUTES, and then returns -1.
     * Example: from 296 it checks 296, 298 and 300 before giving up.
     */
    private int findClosestIndex(int min) {
        AppLogger.d(TAG, "寻找分钟索引: " + min);
        int position = mIntervalIndexArray.get(min, -1);
        AppLogger.d(TAG, "找到的弹幕index：" + position);

        //position == -1, 往后查找
        if (position == -1) {
            int next = min + DIVIDE_SIZE;
            if (next > MAX_MINUTES) {
                return -1;
            }
            else {
                return findClosestIndex(next);
            }
        }

        return position;
    }

    //底部点击输入框，输入弹幕
    @OnClick(R.id.et_input_box)
    public void clickInputBox() {
        // The dismiss callback restores the input box's opacity and hides the keyboard.
        if (mSendBulletDialog == null) {
            mSendBulletDialog = SendBulletDialogFragment.newInstance();
            mSendBulletDialog.setListener(this);

            mSendBulletDialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                @Override
                public void onDismissed() {
                    inputBoxLayout.setAlpha(1.0f);
                    hideKeyboard();
                }
            });
        }

        //显示输入框dialog后，淡化底部的输入框，模仿显示栏盖在了输入框上面
        mSendBulletDialog.showDialog(getChildFragmentManager(), SendBulletDialogFragment.TAG);
        inputBoxLayout.setAlpha(0);
    }

    @Override
    public boolean onSendBullet(String content) {
        // Tracked for every send attempt, including ones that fail the network check; the caller
        // receives sendBarrage's result.
        ClassBiTracker.track("class_myClass_ocslearning_sendbarrage", mClassId, new String[]{"lessonid"}, new String[]{mLessonId});
        return sendBarrage(content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyboardEvent softKeyboardEvent) {
        if (softKeyboardEvent != null) {
            AppLogger.d(TAG, "soft keyboard visible: " + softKeyboardEvent.visible);
            //监听软键盘是否显示
            isSoftKeyboardVisible = softKeyboardEvent.visible;
        }
    }

    //隐藏软键盘
    public void hideKeyboard() {

        // After a 100 ms delay, the keyboard is toggled on the main thread, and only if the last
        // KeyboardEvent said it was visible.
        getCompositeDisposable().add(Observable.just("")
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object value) {
                        toggleKeyboard((String)value);
                    }

                    public void toggleKeyboard(String value) {
                        try {
                            if (isSoftKeyboardVisible) {
                                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                // toggleSoftInput flips the keyboard's state, so it is guarded by
                                // the visibility flag; any failure, such as a null context after
                                // detach, is only printed.
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
