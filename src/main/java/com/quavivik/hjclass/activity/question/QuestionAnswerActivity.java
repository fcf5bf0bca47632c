/*
 * Hosts the question-and-answer screen: a ViewPager of tab pages built by QuestionAnswerAdapter, a
 * tab indicator with unread tips, a back button and an ask button. The class id and the unread
 * counts arrive in the launching intent and drive the adapter and the tips. When a tab is
 * selected, the activity sends a local broadcast with that tab's base url and index, and the
 * QuestionAnswerFragment receivers load it. Every touch also passes through a swipe detector, so a
 * right swipe while the pager rests on a page closes the screen.
 */
package com.quavivik.hjclass.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.QuestionAnswerAdapter;
import com.quavivik.hjclass.widgets.LoadingBar;
import com.viewpagerindicator.ClassTabPageTipIndicator;

import java.io.Serializable;

import o.ActivityAnimator;
import o.ActivityTransitions;
import o.SwipeTouchListener;
import o.ClassStatistics;

import org.apache.cordova.Config;

public class QuestionAnswerActivity extends FragmentActivity implements View.OnClickListener
{

    public class UrlHolder implements Serializable
    {
        public String url;
    }

    private ViewPager mViewPager;
    private ClassTabPageTipIndicator mTabPageIndicator;
    private ImageButton mBackImageButton;
    private ImageButton mAskImageButton;

    private String mClassId;

    /**
     * Unread counts from the intent default to 0. A count above 0 shows the tip on tab 2 for asks
     * or tab 1 for answers.
     */
    private int mUnreadAskNum;
    private int mUnreadAnswerNum;

    private QuestionAnswerAdapter questionAnswerAdapter;

    private LoadingBar loadingBar;

    /**
     * Holds the pixel offset last reported by onPageScrolled; 0 means the pager sits exactly on a
     * page. The starting value of 1 keeps a right swipe from closing the screen before the pager
     * has reported any scroll.
     */
    private int mPositionOffsetPixels = 1;

    /**
     * The fragments reach this bar by casting their host activity, and only the first tab drives
     * its progress.
     */
    public LoadingBar getLoadingBar() {
        return loadingBar;
    }

    /**
     * 手势左右滑动监听
     */
    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            // Goes back only when the pager rests on a page with no offset. For example, on the
            // first tab dragging right cannot move the pager, so the offset stays 0. A swipe that
            // is moving the pager between tabs leaves the offset non-zero.
            if (mPositionOffsetPixels == 0) {
                onBackPressed();
            }
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Every touch goes to the swipe detector before normal dispatch, so swipes over the pager
        // and its web views are still seen. The super result is returned so child views keep
        // handling the event.
        onSwipeTouchListener.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);

        /** 初始化cordova的webview容器配置文件*/
        Config.init(this);

        mClassId = getIntent().getStringExtra("question_answer_class_id");
        mUnreadAskNum = getIntent().getIntExtra("unread_question_ask_num", 0);
        mUnreadAnswerNum = getIntent().getIntExtra("unread_question_answer_num", 0);

        Log.d("tip", "ask num = " + mUnreadAskNum + "answer num = " + mUnreadAnswerNum);
        findViews();
        initViews();
        setListeners();
        // add tong ji
        ClassStatistics.recordPageView(mClassId);

    }



    private void findViews()
    {
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        mViewPager = (ViewPager) findViewById(R.id.pagers);
        mTabPageIndicator = (ClassTabPageTipIndicator) findViewById(R.id.titles);
        mAskImageButton = (ImageButton) findViewById(R.id.question_answer_ask);
        mBackImageButton = (ImageButton) findViewById(R.id.back);
    }

    private void initViews()
    {
        questionAnswerAdapter = new QuestionAnswerAdapter(getSupportFragmentManager(), this,
                mClassId);
        mViewPager.setAdapter(questionAnswerAdapter);
        // A limit of four keeps every page within four positions of the current one alive, so
        // pages 0 to 3 are not torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(4);
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // 发送当前页面的url
                Intent intent = new Intent(QuestionAnswerFragment.S_URL);
                // Each of positions 0 to 3 puts that tab's base url and index into the broadcast,
                // hides that tab's tip and runs that tab's animation. Any other position sends the
                // broadcast with no extras.
                switch (position)
                {
                    case 0:
                        intent.putExtra(QuestionAnswerFragment.POST_URL,
                                questionAnswerAdapter.getQuestionAnswerBaseUrls()[0]);
                        intent.putExtra(QuestionAnswerFragment.POST_INDEX, 0);
                        mTabPageIndicator.setTipInvisiable(position);
                        ActivityAnimator.animateTab0(QuestionAnswerActivity.this);
                        break;
                    case 1:
                        intent.putExtra(QuestionAnswerFragment.POST_URL,
                                questionAnswerAdapter.getQuestionAnswerBaseUrls()[1]);
                        intent.putExtra(QuestionAnswerFragment.POST_INDEX, 1);
                        mTabPageIndicator.setTipInvisiable(position);
                        ActivityAnimator.animateTab1(QuestionAnswerActivity.this);
                        break;
                    case 2:
                        intent.putExtra(QuestionAnswerFragment.POST_URL,
                                questionAnswerAdapter.getQuestionAnswerBaseUrls()[2]);
                        intent.putExtra(QuestionAnswerFragment.POST_INDEX, 2);

                        mTabPageIndicator.setTipInvisiable(position);
                        ActivityAnimator.animateTab2(QuestionAnswerActivity.this);
                        break;
                    case 3:
                        intent.putExtra(QuestionAnswerFragment.POST_URL,
                                questionAnswerAdapter.getQuestionAnswerBaseUrls()[3]);
                        intent.putExtra(QuestionAnswerFragment.POST_INDEX, 3);
                        mTabPageIndicator.setTipInvisiable(position);
                        ActivityAnimator.animateTab3(QuestionAnswerActivity.this);
                        break;

                }
                // The local broadcast reaches every registered QuestionAnswerFragment receiver,
                // and each one loads the url into its own web view.
                LocalBroadcastManager.getInstance(QuestionAnswerActivity.this).sendBroadcast(intent);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                mPositionOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        // Tabs 0 and 3 always start without a tip. Tabs 1 and 2 show one only when their unread
        // count is positive.
        mTabPageIndicator.setTipInvisiable(0);
        mTabPageIndicator.setTipInvisiable(3);

        if (mUnreadAnswerNum > 0)
        {
            mTabPageIndicator.setTipVisiable(1);
        } else
        {
            mTabPageIndicator.setTipInvisiable(1);
        }

        if (mUnreadAskNum > 0)
        {
            mTabPageIndicator.setTipVisiable(2);
        } else
        {
            mTabPageIndicator.setTipInvisiable(2);
        }

    }

    private void setListeners()
    {
        mAskImageButton.setOnClickListener(this);
        mBackImageButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Both the back button and the right swipe come through here, so the reverse transition
        // runs for either way of closing.
        ActivityTransitions.backTransition(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.question_answer_ask:
                Intent intent = new Intent(this, QuestionAnswerAddQuestionActivity.class);
                intent.putExtra("question_answer_class_id", mClassId);
                startActivity(intent);
                ActivityTransitions.forwardTransition(this);
                break;

            default:
                break;
        }
    }
}
