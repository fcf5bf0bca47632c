/*
 * Supplies the footer for AbsAdapterWrapper as a centred, full-width TextView whose text and tap
 * handling follow the state the wrapper binds.
 */
package com.quavivik.ralnotor.widget.recyclerviewwrapper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;

/** The load-more wrapper with a one-line text footer: loading, failed (tap to retry), or no more. */
public class BaseAdapterWrapper extends AbsAdapterWrapper {

    private final Context context;

    public BaseAdapterWrapper(Context context, RecyclerView.Adapter inner) {
        super(inner);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        TextView footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // 12 dp of padding in pixels, truncated: at density 1.5 that is 18 px, and at 2.75 it is
        // 33.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the footer.
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int state) {
        TextView footer = (TextView) holder.itemView;
        // A recycled footer may still carry the retry tap from an error state, so the tap is
        // cleared before every bind.
        footer.setOnClickListener(null);
        if (state == STATE_ERROR) {
            footer.setText(R.string.cc_core_load_more_error);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        } else if (state == STATE_COMPLETE) {
            footer.setText(R.string.cc_core_load_more_complete);
        } else {
            // Only STATE_LOADING reaches here, since a disabled wrapper has no footer to bind.
            footer.setText(R.string.cc_core_load_more_loading);
        }
    }
}
