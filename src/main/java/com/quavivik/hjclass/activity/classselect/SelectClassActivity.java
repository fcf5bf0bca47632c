/*
 * Lists the classes a coupon or discount code applies to and opens a class's web introduction when
 * one is tapped. onCreate takes the code from the coupon extra, or from the plain code extra when
 * there is no coupon, and starts a background load. load fetches and parses the class list on that
 * thread, then hands ids and names to the main thread. There classIds and the adapter are replaced
 * together and an empty or error message is shown; after an error the message can be tapped to
 * retry.
 */
package com.quavivik.hjclass.activity.classselect;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.WebClassIntroActivity;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.framework.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.ApiUrls;
import o.HttpHelper;

/**
 * The classes that a coupon ("coupon_info") or a discount card code ("discount_entry_card_code")
 * can be used for, as the server lists them; a row opens that class's introduction.
 */
public class SelectClassActivity extends BaseActivity {

    /**
     * Kept in row order with the adapter, so a tapped position indexes its class id.
     */
    private final List<String> classIds = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        CouponModel.Coupon coupon = (CouponModel.Coupon) getIntent().getSerializableExtra("coupon_info");
        // A coupon takes precedence over a card code; with neither, code is null.
        final String code = coupon != null ? coupon.code : getIntent().getStringExtra("discount_entry_card_code");
        ((TextView) findViewById(R.id.select_class_coupon)).setText(coupon != null ? coupon.title : code);
        ListView list = (ListView) findViewById(R.id.lv_select_class);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebClassIntroActivity.startByClassId(SelectClassActivity.this, classIds.get(position));
            }
        });
        loadInBackground(code);
    }

    /**
     * The network work runs on a plain thread; load posts its own results back to the main thread.
     */
    private void loadInBackground(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(code);
            }
        }).start();
    }

    private void load(final String code) {
        final List<String> ids = new ArrayList<String>();
        final List<String> names = new ArrayList<String>();
        // An array, so the flag can be set here and read inside the anonymous Runnable, which
        // needs effectively final variables.
        final boolean[] failed = new boolean[1];
        try {
            JSONObject answer = new JSONObject(HttpHelper.get(ApiUrls.baseUrl + "coupon/classes?code=" + Uri.encode(code)));
            JSONArray classes = answer.getJSONObject("content").getJSONArray("class_list");
            for (int i = 0; i < classes.length(); i++) {
                // A missing field in any entry throws and fails the whole list, not only that
                // entry.
                ids.add(classes.getJSONObject(i).getString("class_id"));
                names.add(classes.getJSONObject(i).getString("class_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Partial results are dropped, so a failure shows no rows rather than the entries
            // parsed before the error.
            ids.clear();
            names.clear();
            failed[0] = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaced together on the main thread so the ids line up with the rows.
                classIds.clear();
                classIds.addAll(ids);
                adapter.clear();
                adapter.addAll(names);
                TextView empty = (TextView) findViewById(R.id.select_class_empty);
                // The message shows only when there are no rows; its text tells a failure apart
                // from a valid empty list.
                empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
                empty.setText(failed[0] ? R.string.loading_widget_error : R.string.select_class_empty);
                if (failed[0]) {
                    empty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cleared before retrying so repeated taps do not start parallel
                            // loads; a new listener is set only if this attempt fails too.
                            v.setOnClickListener(null);
                            loadInBackground(code);
                        }
                    });
                }
            }
        });
    }
}
