/*
 * Two fragments on AbsRecyclerViewFragment fake a server: onRequest records the timeline and posts
 * its answer to the main looper, so the answer arrives only when a test idles the looper. The
 * timeline is the first number to serve, and each success passes on the next one. Each test hosts
 * a fragment in a FragmentActivity, idles and scrolls the list, then checks the status layout, the
 * items, the order of requested timelines and the footer row the base adds after the items.
 */
package com.quavivik.ralnotor.core.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A paged list on the base fragment: first page fails and is retried, then pages load as the footer shows, until the last. */
@RunWith(RobolectricTestRunner.class)
public class AbsRecyclerViewFragmentTest {

    /** A list of numbers served ten a page (the last page short), answered after a moment as a server would. */
    public static class NumbersFragment extends AbsRecyclerViewFragment<Integer> {
        /**
         * items is the list the base fills through getItems; asked logs every timeline passed to
         * onRequest, in order; failFirst makes the first answer a failure.
         */
        final List<Integer> items = new ArrayList<>();
        final List<Long> asked = new ArrayList<>();
        boolean failFirst = true;

        /**
         * Rows are TextViews 100 px tall showing the number, so the visible rows and the scroll
         * position depend on that height.
         */
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };

        @Override
        protected int getLayoutResourceId() {
            return R.layout.cc_core_activity_slide_base; // any layout with a frame at its root
        }

        @Override
        protected void initializeView() {
            // The base fields are set here and the status layout is added to the inflated root,
            // with the RecyclerView inside it.
            mLoadingStatusLayout = new LoadingStatusLayout(getContext());
            mRecyclerView = new RecyclerView(getContext());
            mLoadingStatusLayout.addView(mRecyclerView);
            ((ViewGroup) mRootView).addView(mLoadingStatusLayout);
        }

        @Override
        protected List<Integer> getItems() {
            return items;
        }

        @Override
        protected RecyclerView.Adapter getAdapter() {
            return adapter;
        }

        /**
         * Trace: the first call fails with 500 and clears failFirst; then 0 gives 0..9 and the
         * next timeline 10, 10 gives 10..19 and 20, and 20 gives only 20, 21, 22 with next 23 — 23
         * items in all.
         */
        @Override
        protected void onRequest(final long timeline) {
            asked.add(timeline);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (failFirst) {
                        failFirst = false;
                        onFailure(timeline, 500, "down");
                        return;
                    }
                    int from = (int) timeline;
                    int count = from >= 20 ? 3 : 10;
                    List<Integer> page = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        page.add(from + i);
                    }
                    // The second argument is true only for a full page of ten, and the third is
                    // the next timeline, from + count.
                    onSuccess(page, count == 10, from + count);
                }
            });
        }
    }

    /** The same list on a slow network: its second page fails once, and the page asked again is held (not answered). */
    public static class SlowSecondPageFragment extends NumbersFragment {
        /**
         * No first failure here, so page 0 loads at once.
         */
        public SlowSecondPageFragment() {
            failFirst = false;
        }

        @Override
        protected void onRequest(final long timeline) {
            // Timelines other than 10 are served as in NumbersFragment.
            if (timeline != 10) {
                super.onRequest(timeline);
                return;
            }
            asked.add(timeline);
            // indexOf finds the first 10 in the log, which is the last entry only on the first
            // request for 10; so that request fails, and any later request is logged and never
            // answered. The 10L literal matters, since an Integer 10 never equals a Long in the
            // list.
            if (asked.indexOf(10L) == asked.size() - 1) {
                new Handler(Looper.getMainLooper()).post(() -> onFailure(timeline, 500, "down"));
            }
        }
    }

    private static View child(ViewGroup parent, int index) {
        return parent.getChildAt(index);
    }

    @Test
    public void failsRetriesAndPagesToTheEnd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        NumbersFragment list = new NumbersFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        LoadingStatusLayout status = list.mLoadingStatusLayout;
        // Index 1 of the status layout is taken as the error view; after the failed first page it
        // shows and the list is hidden.
        ViewGroup error = (ViewGroup) child(status, 1);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, list.mRecyclerView.getVisibility());

        // The retry button, at index VIEW_TYPE_BUTTON inside the error view, asks for page 0
        // again.
        child(error, LoadingStatusLayout.VIEW_TYPE_BUTTON).performClick();
        // the user scrolls to the end of the list each time a page has come
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.mRecyclerView.scrollToPosition(list.mRecyclerView.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, list.mRecyclerView.getVisibility());
        assertEquals(23, list.items.size());
        // The first 0 is the failed request and the second is the retry.
        assertEquals("[0, 0, 10, 20]", list.asked.toString());
        RecyclerView.Adapter wrapper = list.mRecyclerView.getAdapter();
        // 23 numbers plus one footer row.
        assertEquals(24, wrapper.getItemCount());
        TextView footer = (TextView) list.mRecyclerView.findViewHolderForAdapterPosition(23).itemView;
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void aTapOnTheFailedFooterAsksForThePageOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        SlowSecondPageFragment list = new SlowSecondPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 10 is the footer after the first ten rows; showing it asks for timeline 10,
        // which fails.
        list.mRecyclerView.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 10]", list.asked.toString());
        TextView footer = (TextView) list.mRecyclerView.findViewHolderForAdapterPosition(10).itemView;
        assertEquals(activity.getString(R.string.cc_core_load_more_error), footer.getText().toString());

        // The tap retries once; since the retry is never answered, a second request would show up
        // as another 10 in the log.
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 10, 10]", list.asked.toString());
    }
}
