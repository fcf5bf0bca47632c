package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HomeEndpoints;
import stubserver.StubServer;

/** My classes with the study report: the user's classes are listed; "去选课" opens the class-select page. */
@RunWith(RobolectricTestRunner.class)
public class ClassListActivityTest {

    @Test
    public void listsTheUsersClasses() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "token-7"));
        StubServer server = StubServer.shared();
        server.state.remove("home");
        HomeEndpoints.state(server).classes.put("31", "日语入门班");
        HomeEndpoints.state(server).classes.put("32", "四六级冲刺班");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClassListActivity.startActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        final ClassListActivity page = Robolectric.buildActivity(ClassListActivity.class, intent).setup().get();
        PullToRefreshListView view = page.findViewById(R.id.classListView);
        final ListView list = view.getRefreshableView();
        StudyFragmentTest.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        // The footer under the classes offers the class-select page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.findViewById(R.id.add_class).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra(MainActivity.ACTION_SWITCHING, 0));
    }
}
