/*
 * Builds a list whose adapter holds no rows, so all of its content is header views. The first is a
 * placeholder under the screen header, the second a WebView on the class's question-and-answer
 * page. Scrolling is reported to the holder with this page's fixed position, and adjustScroll
 * aligns the web view under the header.
 */
package com.quavivik.hjclass.activity.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;

import common.ApiUrls;
import util.ListViewHelper;

/** The consult page of a class intro: the class's questions and answers (its web page) under the screen header. */
public class ClassConsultFragment extends BaseIntroFragment implements AbsListView.OnScrollListener {

    /** The page's place in the intro pager (info, outline, consult). */
    private final int mPosition = 2;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is the base fragment's field, which setRefreshModule also reads.
        root = inflater.inflate(R.layout.include_class_outline, null);
        mListView = (ListView) root.findViewById(R.id.listView);
        mListView.setOnScrollListener(this);
        mListView.addHeaderView(View.inflate(getActivity(), R.layout.view_header_placeholder, null));
        ListViewHelper.configure(mListView);
        // The arguments must hold a ClassModel under "data" with content.class_detail set, or this
        // line throws.
        ClassModel model = (ClassModel) getArguments().getSerializable("data");
        WebView web = new WebView(getActivity());
        web.setId(R.id.consult_web);
        web.loadUrl(String.format(ApiUrls.QA_URL, model.content.class_detail.class_id));
        mListView.addHeaderView(web);
        // An empty adapter is still needed, because a ListView shows its header views only once an
        // adapter is set.
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1));
        return root;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // With the header collapsed (0) and the list already past its placeholder, the user's
        // scroll position is kept instead of jumping.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        // Puts row 1, the web view, scrollHeight px from the top, just under the screen header.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void setShowPosction(int position) {
        mListView.setSelection(position);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
