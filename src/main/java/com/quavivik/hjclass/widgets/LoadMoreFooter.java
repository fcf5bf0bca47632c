/*
 * Adapts a cube-views load-more container to a footer view. The container calls onWaitToLoadMore,
 * onLoading and onLoadFinish, and each one switches the footer's visibility; the first two also
 * set its message text. Callers get the view through getFooterView and attach it themselves.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class LoadMoreFooter implements LoadMoreUIHandler {

    private View footerView;
    private TextView messageText;
    private Context context;

    public LoadMoreFooter(Context context) {
        this.context = context;
        // The footer is inflated with no parent, so it starts detached and stays hidden until the
        // container reports a state.
        footerView = LayoutInflater.from(context).inflate(R.layout.common_load_more_footer, null);
        messageText = (TextView) footerView.findViewById(R.id.load_more_text_view);
        footerView.setVisibility(View.GONE);
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        footerView.setVisibility(View.VISIBLE);
        messageText.setText(context.getString(R.string.load_more_loading_text));
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        // INVISIBLE keeps the footer's space. It collapses to GONE only when the load was empty
        // and nothing more remains, as with empty=true and hasMore=false.
        footerView.setVisibility(View.INVISIBLE);
        if(!hasMore && empty){
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        footerView.setVisibility(View.VISIBLE);
        messageText.setText(context.getString(R.string.load_more_click_load_text));
    }
}
