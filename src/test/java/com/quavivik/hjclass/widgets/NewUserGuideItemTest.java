/*
 * Checks NewUserGuideListViewItemLayout bound to one category with two sub-interests: the category
 * name is shown and the third slot stays invisible. The first tap hits a sub-interest with no
 * pushes; it finishes the host activity and leaves the push preference unset. The second tap saves
 * the other sub-interest's pushes as JSON under a per-user key in hjclass_settings. It also
 * records a positive save time in hjclass_timestamps.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.InterestManagerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import common.AccountHelper;
import o.PreferenceKeys;

/** The interest-guide row: tapping a sub-interest saves its pushes for the user and closes the guide. */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideItemTest {

    /**
     * With withPush the sub-interest gets one push whose id and name are built from its name, e.g.
     * "考级" gives push_id "p-考级". Otherwise it gets an empty list rather than null.
     */
    private static InterestManagerModel.SubInterestManagerObj sub(String name, boolean withPush) {
        InterestManagerModel.SubInterestManagerObj sub = new InterestManagerModel.SubInterestManagerObj();
        sub.interest_name = name;
        if (withPush) {
            InterestManagerModel.PushObj push = new InterestManagerModel.PushObj();
            push.push_id = "p-" + name;
            push.push_name = name + "每日推送";
            sub.interest_push = Collections.singletonList(push);
        } else {
            sub.interest_push = new ArrayList<>();
        }
        return sub;
    }

    @Test
    public void tappingAnInterestSavesItsPushesAndFinishes() {
        Activity host = Robolectric.setupActivity(Activity.class);
        NewUserGuideListViewItemLayout row = new NewUserGuideListViewItemLayout(host);
        host.setContentView(row);
        InterestManagerModel.BusniessInterestManager category = new InterestManagerModel.BusniessInterestManager();
        category.type = 1;
        category.interest_name = "日语";
        // Only two sub-interests are given, and the test expects the third slot to be INVISIBLE.
        category.interest_manage = Arrays.asList(sub("考级", true), sub("旅游", false));

        row.bindData(category);
        assertEquals("日语", ((TextView) row.findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ll_new_user_guide_parent3).getVisibility());
        // The key is derived from the user id, so both preference checks below read the same
        // per-user entry.
        String key = PreferenceKeys.interestPushKey(AccountHelper.getUserId());

        row.findViewById(R.id.iv_category_img2).performClick(); // no pushes: nothing saved
        assertNull(host.getSharedPreferences("hjclass_settings", Context.MODE_PRIVATE).getString(key, null));
        // The activity is already finishing after the first tap, yet the later tap is still
        // expected to save.
        assertTrue(host.isFinishing());

        row.findViewById(R.id.ll_new_user_guide_parent1).performClick();
        // Only the first sub-interest's single push is expected, serialized with push_id before
        // push_name, matching what sub builds for "考级".
        assertEquals("[{\"push_id\":\"p-考级\",\"push_name\":\"考级每日推送\"}]",
                host.getSharedPreferences("hjclass_settings", Context.MODE_PRIVATE).getString(key, null));
        // The stored time comes from the clock, so only a value above the default 0 is checked.
        assertTrue(host.getSharedPreferences("hjclass_timestamps", Context.MODE_PRIVATE)
                .getLong(PreferenceKeys.interestSaveTimeKey(AccountHelper.getUserId()), 0) > 0);
    }
}
