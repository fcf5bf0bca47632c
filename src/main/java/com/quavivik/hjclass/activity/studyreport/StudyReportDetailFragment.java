/*
 * Shows one week's study measures as plain text rows, fetched from the server by a background
 * loader. onCreateView looks up the row container and the empty label. onActivityCreated then
 * starts loader 0 with the fragment arguments, and onCreateLoader turns the "date" argument into a
 * WeekLoader. onLoadFinished either fills the rows or shows the empty label. The fragment
 * lifecycle runs onCreateView before onActivityCreated, so both views exist before any result can
 * arrive.
 */
package com.quavivik.hjclass.activity.studyreport;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;

import java.util.List;

import common.ApiUrls;
import o.HttpHelper;

/**
 * One week of the study report (the week starting at the "date" argument, yyyy-MM-dd): each
 * measure of the week (lessons, tasks, exercises, accuracy ...) with the user's value and the
 * class average, as the server reports them.
 */
public class StudyReportDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<StudyReportDetailFragment.WeekReport> {

    /** The week's answer: content.items, each a measure's name, the user's value and the average. */
    public static class WeekReport {
        /**
         * Only status 0 is treated as a usable answer; any other status shows the empty label.
         */
        public int status;
        public Content content;

        public static class Content {
            public List<Item> items;
        }

        public static class Item {
            public String name;
            /**
             * The user's value and the average are kept as strings and shown as received, with no
             * number formatting.
             */
            public String mine;
            public String average;
        }
    }

    private LinearLayout rows;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_report_detail, container, false);
        rows = (LinearLayout) view.findViewById(R.id.ll_study_report_week_items);
        empty = (TextView) view.findViewById(R.id.tv_study_report_week_empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If loader 0 already exists, for example after a configuration change, initLoader reuses
        // it and delivers its last result again instead of starting a new request.
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    @Override
    public Loader<WeekReport> onCreateLoader(int id, Bundle args) {
        // With no arguments, or no "date" key, the loader gets an empty string, which is still
        // sent as the date parameter.
        return new WeekLoader(getActivity(), args == null ? "" : args.getString("date", ""));
    }

    @Override
    public void onLoadFinished(Loader<WeekReport> loader, WeekReport data) {
        // Rows are cleared first, so a second delivery replaces the list instead of adding to it.
        rows.removeAllViews();
        // Any missing level, a non-zero status or an empty list counts as no data; for example,
        // status 0 with an empty items list shows the empty label and no rows.
        boolean none = data == null || data.status != 0 || data.content == null || data.content.items == null
                || data.content.items.isEmpty();
        empty.setVisibility(none ? View.VISIBLE : View.GONE);
        if (none) {
            return;
        }
        for (WeekReport.Item item : data.content.items) {
            TextView row = new TextView(getActivity());
            // Each row fills the string resource with the name, the user's value and the average,
            // in that order.
            row.setText(getString(R.string.study_report_week_item, item.name, item.mine, item.average));
            row.setTextColor(0xFF333333);
            rows.addView(row);
        }
    }

    @Override
    public void onLoaderReset(Loader<WeekReport> loader) {
    }

    static class WeekLoader extends AsyncTaskLoader<WeekReport> {
        private final String date;

        WeekLoader(Context context, String date) {
            super(context);
            this.date = date;
        }

        @Override
        public WeekReport loadInBackground() {
            // appendQueryParameter percent-encodes the date before adding it to the request
            // address.
            String url = Uri.parse(ApiUrls.API_URL + "study/report/week").buildUpon()
                    .appendQueryParameter("date", date).build().toString();
            String answer = HttpHelper.get(url);
            try {
                // A null answer and JSON that Gson cannot parse both become null, which
                // onLoadFinished shows as the empty state.
                return answer == null ? null : new Gson().fromJson(answer, WeekReport.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onStartLoading() {
            // An AsyncTaskLoader runs loadInBackground only after forceLoad, so every start of
            // this loader fetches the week again, with no cached result kept.
            forceLoad();
        }
    }
}
