package com.quavivik.hjclass.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.db.ClassPorvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.ClassProviderUris;

/** The download manager lists the lessons still downloading and pauses, resumes or removes them all. */
@RunWith(RobolectricTestRunner.class)
public class DownloadingManagerActivityTest {

    private DownloadingManagerActivity page;

    @Before
    public void setUp() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(71, "学生", "token-71"));
        row("71", "1", "第一课", 192, 1048576, 4194304);
        row("71", "2", "第二课", 190, 0, 2097152);
        row("71", "3", "第三课", 305, 2097152, 2097152);
        row("72", "4", "别人的课", 192, 0, 1048576);
        DownloadingManagerActivity.start(RuntimeEnvironment.getApplication());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(DownloadingManagerActivity.class, open).setup().get();
    }

    private static void row(String userId, String lessonId, String name, int status, long done, long size) {
        ContentValues v = new ContentValues();
        v.put("user_id", userId);
        v.put("class_id", "300");
        v.put("class_name", "日语入门班");
        v.put("lesson_id", lessonId);
        v.put("lesson_name", name);
        v.put("download_status", status);
        v.put("downloaded_size", done);
        v.put("file_size", size);
        v.put("download_url", "http://127.0.0.1:9/none");
        ClassPorvider.getInstance().insert(ClassProviderUris.DOWNLOAD_URI, v);
    }

    private static int status(String lessonId) {
        android.database.Cursor c = ClassPorvider.getInstance().rawQuery(
                "select download_status from tclass_download where lesson_id=?", new String[]{lessonId});
        try {
            return c.moveToFirst() ? c.getInt(0) : -999;
        } finally {
            c.close();
        }
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheUnfinishedLessonsAndPausesThemAll() throws Exception {
        final RecyclerView list = page.findViewById(R.id.recycler_view);
        StudyFragmentTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView size = list.getChildAt(0).findViewById(R.id.tv_download_size);
        assertEquals("1.0M/4.0M", size.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_oprations).getVisibility());

        final TextView pauseAll = page.findViewById(R.id.tv_all_pasue);
        assertEquals("全部暂停", pauseAll.getText().toString());
        pauseAll.performClick();
        StudyFragmentTest.waitFor(() -> "全部开始".equals(pauseAll.getText().toString()));
        assertEquals(193, status("1"));
        assertEquals(193, status("2"));
        assertEquals(192, status("4"));
    }

    @Test
    public void removingAllLeavesOnlyTheFinishedLessons() throws Exception {
        final RecyclerView list = page.findViewById(R.id.recycler_view);
        StudyFragmentTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        page.findViewById(R.id.tv_all_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View delete = withText(confirm.getWindow().getDecorView(), "删除");
        assertNotNull(delete);
        delete.performClick();
        StudyFragmentTest.waitFor(() -> page.findViewById(R.id.rl_oprations).getVisibility() == View.GONE);
        assertEquals(-999, status("1"));
        assertEquals(-999, status("2"));
        assertEquals(305, status("3"));
        assertEquals(192, status("4"));
    }
}
