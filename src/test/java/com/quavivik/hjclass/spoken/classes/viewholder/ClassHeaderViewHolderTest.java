/*
 * Inflates the class header layout, wraps it in ClassHeaderViewHolder and binds a ClassHeaderBean,
 * then checks the level, task count, points warning, bulletin, function entries and level tip. The
 * holder takes its callback through bindExtras under ViewHolderParams.CALLBACK, and each test
 * calls that before bindData. The second test binds one header model to two fresh holders in turn,
 * with a tap on the first in between, to check what the rebound view shows for a class that has
 * period info.
 */
package com.quavivik.hjclass.spoken.classes.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.model.ClassPublicNoticeResponseModel;
import com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel;
import com.quavivik.hjclass.model.SpokenPeriodInfo;
import com.quavivik.hjclass.spoken.classes.model.ClassHeaderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import common.ClassItemModel;
import common.ViewHolderParams;

/** The adult spoken class home's header: level, tasks done, a points warning, bulletin, function entries. */
@RunWith(RobolectricTestRunner.class)
public class ClassHeaderViewHolderTest {

    @Test
    public void showsLevelPointsWarningAndBulletin() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Inflated without a parent, the view is never laid out; the assertions read only bound
        // text and visibility.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_spoken_class_header, (ViewGroup) null);
        ClassHeaderViewHolder holder = new ClassHeaderViewHolder(view);
        final int[] levelTaps = {0};
        Map<String, Object> extras = new HashMap<>();
        // The callback counts level taps; the rule callback is left empty.
        extras.put(ViewHolderParams.CALLBACK, new ClassHeaderViewHolder.ClassHeaderCallback() {
            @Override
            public void onClickLevel() {
                levelTaps[0]++;
            }

            @Override
            public void onViewRuleClick(SpokenPeriodInfo spokenPeriodInfo) {
            }
        });
        holder.bindExtras(extras);

        SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo info = new SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo();
        info.level = 3;
        info.finishedCount = 5;
        // With 2 remaining points against a minimum of 10, the points warning layout is shown with
        // its shortage text.
        info.remainingPoints = 2;
        info.minPoints = 10;
        info.fromNextLevelTaskCount = 4;
        // 4 tasks left out of 10 feed the level tip text read after the level tap.
        info.levelUpTaskTotleCount = 10;
        ClassPublicNoticeResponseModel.ClassPublicNotice notice = new ClassPublicNoticeResponseModel.ClassPublicNotice();
        notice.bulletin = "本周六停课";
        ClassExtendModel.ClassExtendDataItem entry = new ClassExtendModel.ClassExtendDataItem();
        entry.name = "学习报告";
        // The header bean goes in a ClassItemModel of type 1, the same type the list adapter
        // reports for its header row.
        holder.bindData(new ClassItemModel(1, new ClassHeaderBean("hc1", "口语", info, notice, Collections.singletonList(entry))));

        assertEquals("3", ((TextView) view.findViewById(R.id.level_text)).getText().toString());
        assertEquals("已完成 5 个任务", ((TextView) view.findViewById(R.id.completed_task_text)).getText().toString());
        assertEquals("剩余积分 2", ((TextView) view.findViewById(R.id.left_point_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tip_point_layout).getVisibility());
        assertEquals("积分不足", ((TextView) view.findViewById(R.id.tip_point_text)).getText().toString());
        assertEquals("本周六停课", ((TextView) view.findViewById(R.id.bulletin_text)).getText().toString());
        ViewGroup modules = (ViewGroup) view.findViewById(R.id.function_module_layout);
        // One function entry gives one child view in the module layout, named from the entry.
        assertEquals(1, modules.getChildCount());
        assertEquals("学习报告", ((TextView) modules.getChildAt(0).findViewById(R.id.tv_function_module_name)).getText().toString());

        // Tapping the level area calls onClickLevel once and also fills and shows the level tip
        // from fromNextLevelTaskCount.
        view.findViewById(R.id.level_layout).performClick();
        assertEquals(1, levelTaps[0]);
        assertEquals("再完成 4 个任务即可升级", ((TextView) view.findViewById(R.id.tip_level_text)).getText().toString());
        assertTrue(view.findViewById(R.id.tip_level_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPeriodClassWhoseRuleWasOpenedStillShowsItsLevelProgress() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Map<String, Object> extras = new HashMap<>();
        extras.put(ViewHolderParams.CALLBACK, new ClassHeaderViewHolder.ClassHeaderCallback() {
            @Override
            public void onClickLevel() {
            }

            @Override
            public void onViewRuleClick(SpokenPeriodInfo spokenPeriodInfo) {
            }
        });
        // This class has period info but no remainingPoints or minPoints set, and no notice or
        // function entries.
        SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo info = new SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo();
        info.level = 2;
        info.fromNextLevelTaskCount = 3;
        info.levelUpTaskTotleCount = 10;
        info.periodInfo = new SpokenPeriodInfo();
        ClassItemModel header = new ClassItemModel(1, new ClassHeaderBean("hc2", "口语", info, null, null));

        View first = LayoutInflater.from(activity).inflate(R.layout.item_spoken_class_header, (ViewGroup) null);
        ClassHeaderViewHolder holder = new ClassHeaderViewHolder(first);
        holder.bindExtras(extras);
        holder.bindData(header);
        // The points text is tapped on the first holder, then a new holder binds the same header
        // model, as a list would when it rebinds a row.
        first.findViewById(R.id.left_point_text).performClick();

        View again = LayoutInflater.from(activity).inflate(R.layout.item_spoken_class_header, (ViewGroup) null);
        ClassHeaderViewHolder rebound = new ClassHeaderViewHolder(again);
        rebound.bindExtras(extras);
        rebound.bindData(header);

        // On the rebound view the points warning stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.tip_point_layout).getVisibility());
        // The progress view's private progress field is read by reflection: (10 - 3) / 10 = 0.7,
        // the share of level-up tasks already done.
        assertEquals(0.7f, (float) ReflectionHelpers.getField(again.findViewById(R.id.progress_view), "progress"), 0.001f);
    }
}
