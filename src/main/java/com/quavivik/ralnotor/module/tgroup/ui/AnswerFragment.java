/*
 * Shows a live group's answer-card quiz inside this fragment and keeps it in step with pushes from
 * the server. Pushes arrive through four per-group listeners: new card, option counts, published
 * answer and close. These are registered only after the view exists and resumeAnswer has been
 * called. A refresh event re-requests the current card, so a returning user lands on the question,
 * on their chosen result, or on the published answer. Each screen is a child fragment swapped into
 * one frame, and the current one is kept in listener so a delayed handler message can refresh its
 * counts. Logged-out users get an anonymous prompt instead, and shared quiz state lives in the
 * QuizDataManager singleton.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionItem;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesResultFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesRightAnswerFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.quiz.ui.AnonymousQuizFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import common.AnswerChoice;
import common.QuizListener;
import common.QuizQuestion;
import o.GroupInfoManager;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.LiveMicCallback;
import o.UserIdProvider;
import o.AccountConfig;
import o.NetworkStatusManager;
import common.AccountChangedListener;
import o.InteractionManager;
import o.DataCallback;
import o.RequestCallback2;
import o.CallbackWrapper;
import o.Logger3;
import o.ToastMaker;
import o.DialogButtonListener;
import o.DialogFactory;
import common.QuizResultView;
import common.QuizDataManager;
import common.RightAnswer;
import common.OnLiveRoomCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RefreshEventListener so that a refresh event can trigger a fresh card request through
 * getQuizInfo.
 */
public class AnswerFragment extends BaseLiveFragment implements RefreshEventListener {

    /**
     * Inflated once and reused when the view is recreated, so the layout and its child frames
     * carry over to the next onCreateView.
     */
    View mRootView;
    private static final int REFRESH_QUIZ_SUMNUM_DURATION = 200;// 数字翻滚间隔，毫秒
    private static final int REFRESH_QUIZ_SUMNUM_WHAT = 1;
    /**
     * Frame holding the question, result and right-answer child fragments; its GONE state is what
     * isQuizViewClosed tests.
     */
    private View mQuizView;
    private View mQuizAnonymousView;
    private LiveMicCallback mOnTGroupQuizListener;
    /**
     * The child fragment currently in the question frame; QuizHandler calls showNumAnswer on it,
     * so each screen swap reassigns it.
     */
    private QuizResultView listener = null;
    /**
     * Read from the extra_group_id argument; it keys every notifier registration and is cast to
     * int for service calls.
     */
    private long mGroupId;
    LayoutInflater mInflater;
    /**
     * Maps the local keys 1 and 2 to the sample ids returned by SoundPool.load.
     */
    private HashMap<Integer, Integer> spMap;
    private SoundPool mSoundPool;
    /**
     * True while a count-refresh message is pending, so a burst of option pushes schedules only
     * one message per 200 ms window.
     */
    private boolean isRefreshingQuizSum = false;
    private int mRightOptionID = -1; // publish直播结果没有，需要从answercard中获取

    private QuizActionReceiver mQuizReceiver;

    private QuizHandler mHandler;

    /**
     * Hides the anonymous prompt once a login is seen; it is added and removed together with the
     * answer-card listeners.
     */
    private AccountChangedListener accountChangeListener = new AccountChangedListener(ListenerPriority.LOWEST) {
        @Override
        public void onAccountChanged() {
            // 如果存在账号登录，则隐藏匿名回答页面
            if (AccountConfig.getInstance().isLoggedIn()) {
                hideAnonymousQuizView();
            }
        }
    };
    private final static String ANSWER = "answer";
    /**
     * 答题卡注册状态位：
     * 1  onCreateView 已执行
     * 2  resumeAnswer 已调用，pauseAnswer 清除
     * 3  两者都满足时注册答题卡监听
     */
    private Integer tag = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView;
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to -1 when the extra is missing, and a negative id stops answers from being
            // submitted.
            mGroupId = bundle.getLong("extra_group_id",-1);                 
        }
        
        // Reusing the cached tree keeps one set of views across recreations; inflating without
        // attaching leaves adding it to the container to the framework.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.live_frag_quiz, container, false);
        }
        // The cached tree is detached from any old parent below, because Android throws
        // IllegalStateException when a view that still has a parent is added again.
        rootView = mRootView;

        mQuizView = rootView.findViewById(R.id.framelayout_question);
        mQuizAnonymousView = rootView.findViewById(R.id.framelayout_anonymous_quiz);

        // Make sure mRootView isn't attached to a parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        
        // Sets the view-created bit; registration happens here only if resumeAnswer already set
        // the other bit, otherwise resumeAnswer does it later.
        synchronized (this) {
            tag = tag | 1;
            registerAnswerCard();
        }
        
        initSoundPool();
        registerBroadCast();
        // Copies the current user id and name into the shared quiz cache before any card arrives.
        setUserInfo2QuizCache();
        // The handler holds the fragment weakly; setQuizData and the options listener post
        // REFRESH_QUIZ_SUMNUM_WHAT to it.
        mHandler = new QuizHandler(this);
        
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown mirrors onCreateView: drop the host callback, the receiver, the notifier
        // listeners, the sounds and any pending count refresh.
        unregisterListener();
        if (mQuizReceiver != null) {
            getActivity().unregisterReceiver(mQuizReceiver);
            mQuizReceiver = null;
        }
        
        unregisterUINotify();
        
        spMap.clear();
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        // Removing the pending refresh stops QuizHandler from calling into a child fragment after
        // the view is gone.
        mHandler.removeMessages(REFRESH_QUIZ_SUMNUM_WHAT);
    }
    
    /**
     * The host callback gets receiveAnswer when a card is shown, and answerSuccess with the group
     * id when the user's answer matches the published one.
     */
    public void registerListener(LiveMicCallback listener) {
        mOnTGroupQuizListener = listener;
    }

    public void unregisterListener() {
        mOnTGroupQuizListener = null;
    }
 
    @Override
    public void onRefreshEvent(RefreshEvent evt) {
        // An ended event needs no card request.
        if (evt.isEnded()) {
            
            return;
        }
        
        // An answer-card value of zero in the event's user ids means there is no card to fetch.
        if (evt.getInfo() == null 
                || evt.getInfo().getUserIds() == null || evt.getInfo().getUserIds().getAnswerCard() == 0) {
            
            return;
        }       
        
        Logger3.debug("Optimize", "request question card info...");
        // Re-entry path: the server's response decides which screen gets rebuilt.
        getQuizInfo();
    }
    

    private void initSoundPool() {
        // At most 5 streams play at once, on the music stream, with quality 0.
        SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundPool = sp;
        spMap = new HashMap<Integer, Integer>();
        
        spMap.put(1, sp.load(getApplicationContext(), R.raw.live_getaflower, 1));
        spMap.put(2, sp.load(getApplicationContext(), R.raw.live_keep, 1));
    }
    
    private void registerBroadCast() {
        // The guard stops a second registration; onDestroyView nulls the receiver, so the next
        // view registers it anew.
        if (mQuizReceiver == null) {
            // 监听答题跳过与关闭的广播事件
            mQuizReceiver = new QuizActionReceiver();
            final IntentFilter behaviorFilter = new IntentFilter();
            behaviorFilter.addAction("show_bar");
            behaviorFilter.addAction("action_skip_quiz");
            behaviorFilter.addAction("action_close_quiz");
            getActivity().registerReceiver(mQuizReceiver, behaviorFilter);
        }
    }

    /**
     * Shown to logged-out users instead of the question; the login click starts login and hides
     * the question frame, and the account listener hides this frame once logged in.
     */
    private void showAnonymousQuizView() {
        mQuizAnonymousView.setVisibility(View.VISIBLE);
        
        AnonymousQuizFragment fragment = new AnonymousQuizFragment();
        
        fragment.setOnLiveRoomCallbackListener(new OnLiveRoomCallbackListener() {

            @Override
            public void onLoginClick() {
                AccountConfig.getInstance().startLogin(getActivity(), false, null);
                
                // 隐藏答题页面
                showOrHideQuizView(false);
            }
        });

        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, at the cost of the swap not being restored.
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_anonymous_quiz, fragment).commitAllowingStateLoss();
    }
    
    private void hideAnonymousQuizView() {
        mQuizAnonymousView.setVisibility(View.GONE);
    }

    /**
     * Resets the shared cache, rebuilds the title and the option texts in list order, fills the
     * counts and schedules the first count refresh 200 ms later.
     */
    private void setQuizData(ACInfo aCInfo) {
        // 初始化数据，随后更新
        QuizDataManager.getInstance().clear();
        QuizQuestion question = new QuizQuestion();
        question.setTitle(aCInfo.getQuestionItem().getTitle());
        int l = aCInfo.getQuestionItem().getList().size();
        String[] ops = new String[l];
        for (int i = 0; i < l; i++) {
            ACOptionItem item = aCInfo.getQuestionItem().getList().get(i);
            ops[i] = item.getContent();
        }

        question.setOptions(ops);
        QuizDataManager.getInstance().setQuestion(question);
        
        // 更新答案数据
        updateAnswerData(aCInfo.getQuestionItem().getList());
        
        // 延时刷新答题数量
        isRefreshingQuizSum = true;
        mHandler.sendEmptyMessageDelayed(REFRESH_QUIZ_SUMNUM_WHAT, REFRESH_QUIZ_SUMNUM_DURATION);
    }

    /**
     * Parses the answer string as JSON and reads the integer under "answer". For example
     * {"answer":2} gives 2, while a missing key or unparsable text gives 0.
     */
    private int getOption(String answer) {
        int option = 0;
        try {
            JSONObject json = new JSONObject(answer);
            if (json.has(ANSWER)) {
                option = json.getInt(ANSWER);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return option;
    }

    private void sendAnswer(String answer) {
        int option = getOption(answer);
        // The group id is narrowed to int for the service; the success callback receives the
        // result as Object and casts it to Integer.
        InteractionManager.getInstance().getAnswerCardService().submitAnswer((int)mGroupId, option, CallbackWrapper.wrap(
                new RequestCallback2() {
                    @Override
                    public void onSuccess(Object result) {
                        handleAnswerResult((Integer)result);
                    }

                    private void handleAnswerResult(Integer resultCode) {
                    }
                    
                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        return;
                    }
                }));

    }

    /**
     * Replaces the question with the result fragment, which becomes the target of later count
     * refreshes.
     */
    private void showQuestionResultView() {
        ClasswareQuesResultFragment fragment = new ClasswareQuesResultFragment();
        listener = fragment;
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_question, fragment).commitAllowingStateLoss();
    }

    /**
     * Order matters: the frame is made visible (cancelling any slide-out) and the cache is filled
     * before the question fragment is swapped in and made the refresh target.
     */
    private void showQuestionView(final ACInfo aCInfo) {
        showOrHideQuizView(true);
        
        setQuizData(aCInfo);
        
        ClasswareQuestionFragment fragment = new ClasswareQuestionFragment();
        listener = fragment;
        fragment.setOnAuthorityListener(new ClasswareQuestionFragment.AuthorityChecker() {
            
            @Override
            public boolean isAuthorized() {
                // A denied check shows a toast and returns false to the question fragment.
                boolean hasAuthority = hasCardAnswerAuthority();
                if (!hasAuthority) {
                    ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(R.string.live_no_answer_card_authority), Toast.LENGTH_SHORT).show();
                }
                
                return hasAuthority;
            }
        });

        // 回答结果事件处理
        fragment.setOnQuizListener(new QuizListener() {

            @Override
            public void onChoiceSelected() {
                // Picking an option switches straight to the result screen; submission happens
                // separately in onResultReady.
                showQuestionResultView();
            }

            @Override
            public void onResultReady(String answer) {
                // mGroupId is -1 when no group id was passed, and in that case nothing is sent.
                if (mGroupId < 0) {
                    
                    return;
                }
                
                sendAnswer(answer);
            }

        });

        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_question, fragment).commitAllowingStateLoss();
    }

    /**
     * Only GONE counts as closed; INVISIBLE would not.
     */
    private boolean isQuizViewClosed() {
        return mQuizView.getVisibility() == View.GONE;
    }

    /**
     * Counts are placed by option id, not by list position, so the ids must lie in 0..size-1. Ids
     * 0,1,2 with counts 5,3,1 give [5,3,1] whatever the list order.
     */
    private void updateAnswerData(List<ACOptionItem> options) {
        int l = options.size();
        int[] ints = new int[l];
        for (int i = 0; i < l; i++) {
            ints[options.get(i).getId()] = options.get(i).getCount();
        }

        QuizDataManager.getInstance().setAnswerCounts(ints);
    }
    
    private void clearRightOptionID() {
        mRightOptionID = -1;
    }
    
    /**
     * Picks the right option in order: the pushed value if non-negative, else mRightOptionID from
     * the last card request, else optionCount. With 4 options and neither known the result is 4,
     * outside 0..3, so no choice matches it. The saved id is then cleared, so it applies to one
     * card only.
     */
    private void setRightAnswerData(int rightOption, int optionCount) {
        RightAnswer answer = new RightAnswer();
        
        int option = -1;
        if (rightOption >= 0) {
            option = rightOption;
        } else {
            option = mRightOptionID;
        }
        
        if (option < 0) {
            option = optionCount;
        }
        
        clearRightOptionID();
        
        answer.setRightOption(option);
        QuizDataManager.getInstance().setRightAnswer(answer);
    }

    /**
     * isNewAdd passes reentry=true to the fragment when the screen is rebuilt from a card request
     * rather than from a live publish.
     */
    private void showRightAnswerView(boolean isNewAdd) {
        ClasswareQuesRightAnswerFragment fragment = new ClasswareQuesRightAnswerFragment();
        if (isNewAdd) {
            Bundle args = new Bundle();
            args.putBoolean("reentry", true);
            fragment.setArguments(args);
        }
        
        listener = fragment;

        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_question, fragment).commitAllowingStateLoss();
    }

    /**
     * Falls back to 4 options when the push lists none; optionCount only matters when no right
     * option is known.
     */
    private void showRightAnswerView(ACOptionInfo acOptionInfo) {
        int optionCount = 4;    // 默认值4
        if (acOptionInfo.getOptions() != null) {
            optionCount = acOptionInfo.getOptions().size();
        }
        
        // 设置正确答案
        setRightAnswerData(acOptionInfo.getRightOption(), optionCount);

        // 显示正确答案页面
        showRightAnswerView(false);
    }

    /**
     * Calls answerSuccess only when the stored answer equals the stored right option.
     * setRightAnswerData always stores a non-negative option, so the -1 default for "no answer"
     * never matches.
     */
    private void requestAddFlowers() {

        int answer = -1;
        if (QuizDataManager.getInstance().getMyAnswer() != null) {
            answer = QuizDataManager.getInstance().getMyAnswer().getOption();
        }

        // Without a stored right answer there is nothing to compare.
        if (QuizDataManager.getInstance().getRightAnswer() == null) {
            
            return;
        }

        if (mOnTGroupQuizListener != null && answer == QuizDataManager.getInstance().getRightAnswer().getRightOption()) {
            mOnTGroupQuizListener.answerSuccess((int)mGroupId);
        }

    }

    /**
     * Slides the frame one own width to the right over 1000 ms, then hides it and clears the
     * shared cache.
     */
    private void dismissClasswareQuestionView() {
        // 如果布局不是显示状态，不做其他处理
        if (mQuizView.getVisibility() != View.VISIBLE) {
            return;
        }

        Animation animGone = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animGone.setDuration(1000);
        animGone.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                showOrHideQuizView(false);
                
                QuizDataManager.getInstance().clear();   // 将数据清空
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
                
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                
            }
        });

        mQuizView.startAnimation(animGone);
    }

    /**
     * Live path for a new card: notifies the notifier's observers and the host, then shows either
     * the anonymous prompt or the question.
     */
    private void processAnswerCard(ACInfo aCInfo) {
        InteractionManager.getInstance().getAnswerCardNotifier().getAnswerCardObservable().notifyObservers();

        if (mOnTGroupQuizListener != null) {
            mOnTGroupQuizListener.receiveAnswer();
        }

        if (!AccountConfig.getInstance().isLoggedIn()) {
            showAnonymousQuizView();
        } else {
            showQuestionView(aCInfo);
        }
    }
    
    /**
     * Records the current user's earlier choice in the cache, so result screens and
     * requestAddFlowers can see it.
     */
    private void addMyAnswer(int answerOption) {
        AnswerChoice answerChoice = new AnswerChoice();
        answerChoice.setOption(answerOption);
        answerChoice.setUserId(String.valueOf(AccountConfig.getInstance().getUserId()));
        answerChoice.setUserName(UserIdProvider.getInstance().getUserName());

        QuizDataManager.getInstance().addAnswer(answerChoice);
    }
    
    /**
     * Rebuild for a card whose answer is already published. The user's option is recorded as
     * returned, even when it is out of range because they never answered, and the right option
     * comes from the card itself.
     */
    private void processAnswerCardPublishedReEntry(ACInfo aCInfo) {
        if (mOnTGroupQuizListener != null) {
            mOnTGroupQuizListener.receiveAnswer();
        }
        
        if (!AccountConfig.getInstance().isLoggedIn()) {
            showAnonymousQuizView();
        } else {
            showOrHideQuizView(true);
            
            // 填充数据
            setQuizData(aCInfo);
            
            // 记录我的答案
            addMyAnswer(aCInfo.getOption());
            
            // 设置答案
            setRightAnswerData(aCInfo.getQuestionItem().getOption(), aCInfo.getQuestionItem().getList().size());
            
            showRightAnswerView(true);
        }
    }
    
    /**
     * Rebuild for a card the user answered before publication: shows the result screen with their
     * recorded choice.
     */
    private void processAnswerCardSelectedReEntry(ACInfo aCInfo) {
        if (mOnTGroupQuizListener != null) {
            mOnTGroupQuizListener.receiveAnswer();
        }

        if (!AccountConfig.getInstance().isLoggedIn()) {
            showAnonymousQuizView();
        } else {
            showOrHideQuizView(true);
            // 填充数据
            setQuizData(aCInfo);
            
            // 记录我的答案
            addMyAnswer(aCInfo.getOption());
            
            // 显示答题结果
            showQuestionResultView();
        }
    }

    /**
     * Registers four group-keyed notifier callbacks plus the account listener; each callback drops
     * data once the fragment is no longer added.
     */
    private void registerUINotify() {
        InteractionManager.getInstance().getAnswerCardNotifier().registerAnswerCardListener(mGroupId, new DataCallback<ACInfo>() {
            @Override
            public void onData(ACInfo aCInfo) {
                if (!isAdded()) {
                    
                    return;
                }

                // A card missing its question or its option list, or with question id 0, is
                // treated as no card.
                if (aCInfo == null || aCInfo.getQuestionItem() == null || aCInfo.getQuestionItem().getList() == null
                        || aCInfo.getQuestionItem().getId() == 0) {
                    
                    return;
                }
                
                processAnswerCard(aCInfo);
            }
        });

        InteractionManager.getInstance().getAnswerCardNotifier().registerOptionsListener(mGroupId, new DataCallback() {
            @Override
            public void onData(Object object) {
                handleOptions((ACOptionInfo)object);
            }

            private void handleOptions(ACOptionInfo acOptionInfo) {
                if (!isAdded() || acOptionInfo == null 
                        || acOptionInfo.getOptions() == null || acOptionInfo.getOptions().size() < 1) {
                    return;
                }
                
                 // Counts are ignored while the question frame is hidden or the user is logged
                 // out.
                 if (isQuizViewClosed() || !AccountConfig.getInstance().isLoggedIn()) {
                     return;
                 }
                
                // 更新答案数据
                updateAnswerData(acOptionInfo.getOptions());

                if (isRefreshingQuizSum) {
                    // 一个刷新周期内只发送一次消息
                    return;
                }

                isRefreshingQuizSum = true;
                mHandler.sendEmptyMessageDelayed(REFRESH_QUIZ_SUMNUM_WHAT, REFRESH_QUIZ_SUMNUM_DURATION);
            }
        });

        InteractionManager.getInstance().getAnswerCardNotifier().registerPublishListener(mGroupId, new DataCallback<ACOptionInfo>() {
            @Override
            public void onData(ACOptionInfo acOptionInfo) {
                // The right answer is shown first because requestAddFlowers reads the right answer
                // that showRightAnswerView has just stored.
                if (!isAdded() || acOptionInfo == null) {
                    return;
                }

                if (isQuizViewClosed() || !AccountConfig.getInstance().isLoggedIn()) {
                    return;
                }
                // 显示正确答案页面
                showRightAnswerView(acOptionInfo);

                // 发送鲜花奖励
                requestAddFlowers();
            }

        });

        // 答题关闭事件监听器
        InteractionManager.getInstance().getAnswerCardNotifier().registerCloseListener(mGroupId, new DataCallback() {
            @Override
            public void onData(Object object) {
                
                handleClosed((Integer)object);
            }

            // Logged-out users only have the anonymous frame to hide; logged-in users get the
            // slide-out only while the question frame is showing.
            private void handleClosed(Integer object) {
                if (!isAdded()) {
                
                    return;
                }
                
                if (!AccountConfig.getInstance().isLoggedIn()) {
                    hideAnonymousQuizView();
                } else if (!isQuizViewClosed()) {
                    dismissClasswareQuestionView();
                }
                
            }
        });
                
        NetworkStatusManager.getInstance().addListener(accountChangeListener);
    }
    
    /**
     * Unregistering goes by group id, so mGroupId must match the id used when registering.
     */
    private void unregisterUINotify() {
        InteractionManager.getInstance().getAnswerCardNotifier().unregisterAnswerCardListener(mGroupId);
        InteractionManager.getInstance().getAnswerCardNotifier().unregisterOptionsListener(mGroupId);
        InteractionManager.getInstance().getAnswerCardNotifier().unregisterPublishListener(mGroupId);
        InteractionManager.getInstance().getAnswerCardNotifier().unregisterCloseListener(mGroupId);
        NetworkStatusManager.getInstance().removeListener(accountChangeListener);
    }
    
    private void setUserInfo2QuizCache() {
        QuizDataManager.getInstance().setUserId(AccountConfig.getInstance().getUserId());
        QuizDataManager.getInstance().setUserName(UserIdProvider.getInstance().getUserName());
    }
    
    /**
     * Fetches the current card for re-entry; the saved right-option id serves a later publish that
     * carries no right option.
     */
    private void getQuizInfo() {
        InteractionManager.getInstance().getAnswerCardService().requestAnswerCard((int)mGroupId, CallbackWrapper.wrap(new RequestCallback2<ACInfo>() {
            @Override
            public void onSuccess(ACInfo result) {
                if (!isAdded() || result == null || result.getQuestionItem() == null || result.getQuestionItem().getList() == null
                        || result.getQuestionItem().getId() == 0) {
                    
                    return;
                }
                
                mRightOptionID = result.getQuestionItem().getOption();
                // count is the highest valid option index; with 4 options it is 3, so an option of
                // -1 or 4 means the user has not answered.
                int count = result.getQuestionItem().getList().size() - 1;
                
                // 未作答时，判断答案是否已公布
                if (result.getOption() < 0 
                        || result.getOption() > count) {
                    if (result.getQuestionItem().isPublish()) {
                        processAnswerCardPublishedReEntry(result);
                    } else {
                        processAnswerCard(result);
                    }
                    
                    return;
                }

                // 已作答时，判断答案是否已公布
                if (result.getQuestionItem().isPublish()) {
                    processAnswerCardPublishedReEntry(result);
                } else {
                    processAnswerCardSelectedReEntry(result);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                return;
            }
        }));
    }
    
    /**
     * Registers only when both bits are set, that is when tag is 3.
     */
    private void registerAnswerCard() {
        synchronized (this) {
            if (tag == 3) {
                registerUINotify();
            }
        }
    }
    
    /**
     * Keeps only the view-created bit, so a later resumeAnswer registers again.
     */
    public void pauseAnswer() {
        synchronized (this) {
            tag = tag & 1;
            unregisterUINotify();
        }
    }
    
    public void resumeAnswer() {
        synchronized (this) {
            tag = tag | 2;
            registerAnswerCard();
        }
    }
    
    
    /**
     * Showing first cancels any running slide-out and removes its listener; otherwise its end
     * callback would hide the frame and clear the newly loaded data.
     */
    private void showOrHideQuizView(boolean isShow) {
        
        if (isShow) {
           // if the quiz view is wiping out 
           if (mQuizView.getAnimation() != null) {
               mQuizView.getAnimation().setAnimationListener(null);
               mQuizView.clearAnimation();
           }
           mQuizView.setVisibility(View.VISIBLE);
        } else {
            mQuizView.setVisibility(View.GONE);
        }        
    }
    
    /**
     * Confirming does the same as the close broadcast: forget the saved right option and slide the
     * quiz out.
     */
    private void showSkipQuizDialog() {
        DialogFactory.showConfirmDialog(
                getActivity()
                , getApplicationContext().getString(R.string.live_skip_quiz_confirm)
                , getApplicationContext().getString(R.string.live_skip_quiz_ok)
                , getApplicationContext().getString(R.string.live_action_cancel)
                , new DialogButtonListener() {
                    
                    @Override
                    public void onPositive() {
                        clearRightOptionID();
                        
                        dismissClasswareQuestionView();
                    }
                    
                    @Override
                    public void onNegative() {
                        
                    }
                });
    }
    
    private boolean hasCardAnswerAuthority() {
        // Asks the group info singleton whether permission 68 is granted for this group.
        return GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 68);
    }
    
    /**
     * A non-static inner receiver, so it calls the fragment's methods directly; skip asks for
     * confirmation first while close acts at once.
     */
    class QuizActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_close_quiz")) {
                
                clearRightOptionID();
                dismissClasswareQuestionView();
            } else if (action.equals("action_skip_quiz")) {
                showSkipQuizDialog();
            }
        }
    }
    
    /**
     * Static, with a weak reference, so that queued delayed messages don't keep the fragment
     * strongly reachable.
     */
    protected static class QuizHandler extends Handler {
        
        private WeakReference<AnswerFragment> fragmentRef;
        
        public QuizHandler(AnswerFragment fragment) {
            fragmentRef = new WeakReference<AnswerFragment>(fragment);
        }
        
        @Override
        public void handleMessage(Message msg) {
            AnswerFragment fragment = fragmentRef.get();
            
            if (msg.what == REFRESH_QUIZ_SUMNUM_WHAT) {
                // Refreshes the counts on the current child, then reopens the window for the next
                // scheduled refresh.
                fragment.listener.showNumAnswer();
                fragment.isRefreshingQuizSum = false;
            }
        }
        
    }
}
