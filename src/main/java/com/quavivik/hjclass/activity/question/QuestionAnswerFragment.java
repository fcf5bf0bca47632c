/*
 * Shows one question-and-answer tab as a JavaScript-enabled WebView, along with an error page, a
 * loading page and the host activity's shared loading bar. The url comes by two paths: the first
 * tab (index 0) loads its base url directly in setData, and every instance also listens for the
 * local S_URL broadcast that QuestionAnswerActivity sends on tab change. The WebViewClient
 * switches between the loading, web and error views and records failures in isLoadingError. Links
 * to question details open QuestionAnswerReplyActivity instead of loading in place. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.quavivik.hjclass.activity.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.LoadingBar;
import com.mato.sdk.proxy.Proxy;

import common.DebugLog;
import o.DeviceChecker;
import o.UrlConstants;
import o.ActivityAnimator;
import o.ActivityTransitions;
import common.NetworkUtil;

public class QuestionAnswerFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * The broadcast action and extra keys are shared with QuestionAnswerActivity, and both sides
     * must use these constants.
     */
    public static final String S_URL = "s_url";
    public static final String POST_URL = "post_url";                                                //点击了哪个tab label的名字，也就是url
    public static final String POST_INDEX = "post_index";                                            //点击了哪个tab label的下标


    private TextView mNoDataTipTextView;

    private WebView mQuestionAnswerWebview;

    private String mBaseUrl;
    private int mWhichFragment;

    private View refresh;

    private View error_page;

    private View loading_page;


    /**
     * Set by onReceivedError and read in onPageFinished, so a page that fails still ends on the
     * error view. Cleared by refresh and by each S_URL broadcast before a new load.
     */
    private boolean isLoadingError;

    /**
     * The arguments go into the bundle so they survive fragment recreation. A whichFragment of 0
     * marks the tab that loads itself and drives the progress bar.
     */
    public static QuestionAnswerFragment newInstance(boolean isDialog, String baseUrl,
                                                     int whichFragment)
    {
        QuestionAnswerFragment fragment = new QuestionAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDialog", isDialog);
        bundle.putString("question_answer_base_url", baseUrl);
        bundle.putInt("FRAGMENT_QA_WHICH_FRAGMENT", whichFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    private LoadingBar loadingBar;


    private LoadingIndexBroadcast mLoadingIndexBroadcast;

    private boolean mIsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        mIsDialog = getArguments().getBoolean("isDialog");
        mBaseUrl = getArguments().getString("question_answer_base_url");
        mWhichFragment = getArguments().getInt("FRAGMENT_QA_WHICH_FRAGMENT");
        register();
    }

    private void register()
    {
        // The null check means repeated calls register only one receiver.
        if (null == mLoadingIndexBroadcast)
        {
            mLoadingIndexBroadcast = new LoadingIndexBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction(S_URL);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoadingIndexBroadcast, filter);
        }

    }

    @Override
    public void onDestroy()
    {
        // Paired with register in onCreate. Without it, the local broadcast manager would keep
        // delivering to a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoadingIndexBroadcast);
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_question_answer, container, false);
        findViews(view);
        setListeners();
        setData();

        return view;
    }




    private void findViews(View view)
    {
        // Requires the host to be QuestionAnswerActivity, since the cast throws otherwise. The
        // loading bar belongs to the activity and is shared by all tabs.
        loadingBar = ((QuestionAnswerActivity) getActivity()).getLoadingBar();
        mQuestionAnswerWebview = (WebView) view.findViewById(R.id.question_answer);
        mNoDataTipTextView = (TextView) view.findViewById(R.id.no_data_tip);
        loading_page = view.findViewById(R.id.loading_page);
        error_page = view.findViewById(R.id.error_page);
        refresh = view.findViewById(R.id.refresh);

        if (DeviceChecker.isSupported(MainApplication.getContext()))
        {
            Proxy.supportWebview(getActivity());
        }

    }

    private void setListeners()
    {
        refresh.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });

    }

    /**
     * 刷新一下，通常在错误页面需要刷新
     */
    private void refresh()
    {
        // Clearing the flag and hiding the error page first lets setData show the web view again.
        // If the network is still down, setData shows the error page again, and the check below
        // then skips the reload.
        isLoadingError = false;
        error_page.setVisibility(View.GONE);
        setData();
        // setData only loads a url for the first tab; the others retry their current page.
        if (mWhichFragment != 0 && error_page.getVisibility() != View.VISIBLE)
        {
            mQuestionAnswerWebview.reload();
        }
    }

    private void setData()
    {


        // With no network, the method shows the error page, hides the web view and returns before
        // any client is attached or any url is loaded.
        if (NetworkUtil.isNetworkAvailable(getActivity()) == false)
        {
            error_page.setVisibility(View.VISIBLE);
            setWebAndReplyViewVisibility(View.GONE);
            return;
        }

        error_page.setVisibility(View.GONE);

        setWebAndReplyViewVisibility(View.VISIBLE);
        WebViewClient webViewClient = new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Each new page hides the web view behind the loading views until it finishes.
                setLoadingViewsVisibility(View.VISIBLE);
                setWebAndReplyViewVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {

                super.onPageFinished(view, url);
                setLoadingViewsVisibility(View.GONE);

                // An error reported earlier in this load wins over the finish event, so the error
                // page stays.
                if (isLoadingError)
                {
                    setWebAndReplyViewVisibility(View.INVISIBLE);
                    error_page.setVisibility(View.VISIBLE);
                } else
                {
                    setWebAndReplyViewVisibility(View.VISIBLE);
                    error_page.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadingError = true;
                setWebAndReplyViewVisibility(View.INVISIBLE);
                setLoadingViewsVisibility(View.GONE);
                error_page.setVisibility(View.VISIBLE);

            }

            // 拦截详情页链接，打开回复页时在url后附加 android
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                try
                {
                    // The question id is the text from the length of DETAILS_PATH plus the length
                    // of "details/" up to the first "?". A url with no "?" gives an index of -1,
                    // so substring throws and the catch shows the error page.
                    int index = url.indexOf("?");
                    if (url.contains(UrlConstants.DETAILS_PATH))
                    {

                        String question_id = url.substring(UrlConstants.DETAILS_PATH.length()
                                + "details/".length(), index);
                        Intent intent = new Intent(getActivity(), QuestionAnswerReplyActivity.class);
                        intent.putExtra("question_id", question_id);
                        intent.putExtra("url", url + "android");
                        startActivity(intent);
                        ActivityTransitions.forwardTransition(getActivity());
                        ActivityAnimator.animateOpenDetail(getActivity());
                    } else
                    {
                        // Any other link shows the error page.
                        showErrorView();
                    }

                } catch (Exception ex)
                {
                    showErrorView();
                }

                // Returning true in every case means the web view never follows a clicked link
                // itself; every navigation is handled above.
                return true;
            }
        };

        mQuestionAnswerWebview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // 确保只有第一个tab去设置进度条的进度

                if (mWhichFragment == 0)
                {
                    // Only tab 0 updates the shared bar. Above 90 percent, for example at 95, the
                    // loading views are hidden before onPageFinished arrives.
                    loadingBar.setProgress(newProgress);
                    Log.e("devuser", "newProgress = " + newProgress);
                    if (newProgress > 90)
                    {
                        setLoadingViewsVisibility(View.GONE);
                    }
                }
            }
        });

        mQuestionAnswerWebview.getSettings().setJavaScriptEnabled(true);
        mQuestionAnswerWebview.setWebViewClient(webViewClient);
        // 只有第一个fragment在这里直接加载
        if (mWhichFragment == 0)
        {
            // The other tabs get their url from the S_URL broadcast, so here they only have their
            // clients set up.
            mQuestionAnswerWebview.loadUrl(mBaseUrl);
        }
    }

    /**
     * 显示错误页面
     */
    private void showErrorView()
    {
        setWebAndReplyViewVisibility(View.GONE);
        error_page.setVisibility(View.VISIBLE);
    }


    private void setWebAndReplyViewVisibility(int visibility)
    {
        mQuestionAnswerWebview.setVisibility(visibility);
    }

    private void setLoadingViewsVisibility(int visibility)
    {
        loading_page.setVisibility(visibility);
        // The loading bar belongs to the activity, so hiding it here hides it for every tab.
        loadingBar.setVisibility(visibility);
    }



    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            default:
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each resume reloads the current page. Non-first tabs also rerun setData to recheck the
        // network and reattach the clients, while tab 0 keeps the setup from onCreateView.
        mQuestionAnswerWebview.reload();
        if (mWhichFragment != 0)
        {
            setData();
        }
    }



    public class LoadingIndexBroadcast extends BroadcastReceiver
    {


        public LoadingIndexBroadcast()
        {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {

            if (S_URL.equals(intent.getAction()))
            {
                error_page.setVisibility(View.GONE);
                isLoadingError = false;
                // A missing index reads as -1, so only an explicit index 0 keeps the loading views
                // visible.
                int post_index = intent.getIntExtra(POST_INDEX, -1);
                if (post_index != 0)
                {
                    // 确保只有第一个tab去显示进度条
                    setLoadingViewsVisibility(View.GONE);
                }
                String post_url = intent.getStringExtra(POST_URL);
                DebugLog.log("zhuzhuzhu+  " + post_url);
                // Every registered fragment loads the broadcast url into its own web view,
                // whichever tab it is.
                mQuestionAnswerWebview.loadUrl(post_url);
            }

        }
    }


}
