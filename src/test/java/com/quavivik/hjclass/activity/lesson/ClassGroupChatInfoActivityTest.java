/*
 * Robolectric tests for the group-chat class info screen and the bulletin and members screens it
 * opens, with data served by the shared stub server. Each test first fills the stub server's
 * member and bulletin maps through putClass, because the screens read them when they load. Each
 * screen is opened by calling its static start helper from a plain host Activity, reading the
 * recorded intent back through the shadow, and building the target activity from that intent.
 * Loads finish asynchronously, so waitFor polls until views are filled before anything is
 * asserted.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.model.GroupBulletinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.LessonEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassGroupChatInfoActivityTest {

    private static Map<String, Object> member(String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_name", name);
        m.put("information_url", "http://localhost/u/" + name);
        return m;
    }

    /**
     * Seeds one head teacher, one tutor and students named 同学1 to 同学N under classId (14 gives 同学1
     * to 同学14), plus two bulletins, with b1 first.
     */
    private static void putClass(String classId, int students) {
        StubServer server = StubServer.shared();
        LessonEndpoints.Members m = new LessonEndpoints.Members();
        m.headTeacher.add(member("王老师"));
        m.tutors.add(member("李助教"));
        for (int i = 1; i <= students; i++) {
            m.students.add(member("同学" + i));
        }
        LessonEndpoints.members(server).put(classId, m);
        Map<String, Object> b1 = new LinkedHashMap<>();
        b1.put("bulletin", "周五晚上直播答疑");
        Map<String, Object> b2 = new LinkedHashMap<>();
        b2.put("bulletin", "第一单元已开放");
        // The order b1 then b2 matters: the info screen is expected to show b1 as the newest, and
        // the history list to hold b2 at index 1.
        LessonEndpoints.bulletins(server).put(classId, List.of(b1, b2));
    }

    /** The group chat's class info shows the teacher, the newest bulletin and 12 of the classmates; "more" lists all bulletins, "all" opens the members page. */
    @Test
    public void showsClassInfoAndOpensAllMembers() throws Exception {
        putClass("88", 14);
        // A bare Activity serves only as the caller, so the real start helper builds the intent
        // and the shadow records it.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ClassGroupChatInfoActivity.startClassGroupChatInfoActivity(chat, "88");
        Intent intent = shadowOf(chat).getNextStartedActivity();
        final ClassGroupChatInfoActivity info = Robolectric.buildActivity(ClassGroupChatInfoActivity.class, intent).setup().get();
        final TextView bulletin = info.findViewById(R.id.classBulletin);
        // The wait covers both the bulletin text and a non-empty grid, so neither later assertion
        // runs against a half-loaded screen.
        waitFor(() -> "周五晚上直播答疑".equals(bulletin.getText().toString())
                && ((GridView) info.findViewById(R.id.classMemberGridView)).getAdapter().getCount() > 0);
        assertEquals("王老师", ((TextView) info.findViewById(R.id.teacherName)).getText().toString());
        // 14 students are seeded but the grid holds 12, which shows that it stops at twelve
        // classmates.
        assertEquals(12, ((GridView) info.findViewById(R.id.classMemberGridView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, info.findViewById(R.id.moreClassBulletinBtn).getVisibility());

        // getNextStartedActivity takes recorded intents in order, so this returns the intent
        // started by this click.
        info.findViewById(R.id.moreClassBulletinBtn).performClick();
        Intent history = shadowOf(info).getNextStartedActivity();
        assertEquals(HistoryBulletinActivity.class.getName(), history.getComponent().getClassName());
        final HistoryBulletinActivity bulletins = Robolectric.buildActivity(HistoryBulletinActivity.class, history).setup().get();
        final ListView list = bulletins.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Index 1 holds the second seeded bulletin, which shows that the list keeps the server's
        // order.
        assertEquals("第一单元已开放", ((GroupBulletinModel.GroupBulletinItem) list.getAdapter().getItem(1)).bulletin);

        // The history intent was already taken off the info screen's queue, so the next intent
        // read is the one this click starts.
        info.findViewById(R.id.classMemberAll).performClick();
        Intent all = shadowOf(info).getNextStartedActivity();
        assertEquals(ClassMembersActivity.class.getName(), all.getComponent().getClassName());
        final ClassMembersActivity members = Robolectric.buildActivity(ClassMembersActivity.class, all).setup().get();
        final TextView count = members.findViewById(R.id.tv_class_member_classmates_num);
        waitFor(() -> count.getText().length() > 0);
        // The count reports all 14 students, not only the 12 shown in the grid on the info screen.
        assertEquals("同学（14人）", count.getText().toString());
        assertEquals("王老师", ((TextView) members.findViewById(R.id.tv_class_member_teacher_name)).getText().toString());
    }

    /**
     * Opens the members page for a class through its start helper and waits until the classmates
     * count has text, which marks the load as done, before returning the pull-to-refresh list.
     */
    private static PullToRefreshListView openMembers(String classId) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClassMembersActivity.startClassMembersActivity(caller, classId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        final ClassMembersActivity members = Robolectric.buildActivity(ClassMembersActivity.class, intent).setup().get();
        final TextView count = members.findViewById(R.id.tv_class_member_classmates_num);
        waitFor(() -> count.getText().length() > 0);
        return members.findViewById(R.id.ptrv_class_members);
    }

    /** The members page lists four students a row; pulling up for more stays on only while the class has more students than shown. */
    @Test
    public void membersPageOffersMoreOnlyWhileStudentsRemain() throws Exception {
        // The two classes sit on either side of the paging rule: 25 students are more than one
        // page, and 3 fit in a single row.
        putClass("61", 25);
        putClass("62", 3);
        PullToRefreshListView many = openMembers("61");
        ListView rows = many.getRefreshableView();
        // At four a row, all 25 students would need seven rows (25 / 4 rounded up), so five rows
        // leave students unshown, and pulling from the end stays available.
        assertEquals(5, RowTap.rows(rows));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, many.getMode());

        PullToRefreshListView few = openMembers("62");
        // Three students fill one row with nothing left over, so the pull mode is DISABLED.
        assertEquals(1, RowTap.rows(few.getRefreshableView()));
        assertEquals(PullToRefreshBase.Mode.DISABLED, few.getMode());
    }
}
