package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.adapter.GroupComponentAdapter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupComponentMenu;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import common.LiveFragmentListener;
import core.ProxyFactory;

/**
 * The group screen: the group's tabs (the live room first, then space and info as the group's navigation power
 * allows) under the top bar. The live room reads its group (extra_subject_id) from this screen's intent.
 */
public class GroupComponentActivity extends AbstractActivity implements LiveFragmentListener {
    private long mGroupId;
    private ViewPager mPager;
    private GroupComponentMenu mMenu;
    private GroupComponentAdapter mAdapter;

    public static void startMyself(Context context, long groupId) {
        Intent intent = new Intent(context, GroupComponentActivity.class);
        intent.putExtra("extra_subject_id", groupId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_group_component);
        mGroupId = getIntent().getLongExtra("extra_subject_id", -1L);
        mPager = (ViewPager) findViewById(R.id.group_component_pager);
        mMenu = (GroupComponentMenu) findViewById(R.id.group_component_menu);
        mAdapter = new GroupComponentAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(mAdapter);
        mMenu.setup(mPager, mAdapter);
        // The live room turns with the device only while its tab is shown.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mAdapter.enableOrientation(position == 0);
            }
        });
        updateNavigation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mGroupId = intent.getLongExtra("extra_subject_id", mGroupId);
        mAdapter.reload(intent);
        updateNavigation();
    }

    /** The group's navigation is known: the tabs follow its power, the bar the tab shown. */
    public void updateNavigation() {
        int power = ProxyFactory.getInstance().getGroupProxy().getNavigationPower(mGroupId);
        if (mAdapter.checkPower(power)) {
            mAdapter.notifyDataSetChanged();
            mMenu.notifyDataSetChanged();
        } else {
            mMenu.refresh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAdapter.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mAdapter.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        mAdapter.destroy();
        super.onDestroy();
    }

    private void showMenu(boolean show) {
        mMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // What the live room tells its host: the top bar shows with the room's control bar (portrait only) and
    // hides while a drawer or a full-window widget covers the room; a live or active change may bring the
    // group's name as the title. The other changes concern the room alone.
    @Override
    public void onControlBarVisibilityChanged(boolean visible) {
        showMenu(visible);
    }

    @Override
    public void onControlVisibilityChanged(boolean visible) {
        showMenu(visible);
    }

    @Override
    public void onDrawerStateChanged(boolean open, boolean titleBarVisible) {
        showMenu(titleBarVisible);
    }

    @Override
    public void onSwitchWidgetWindowMode(boolean full) {
        showMenu(!full);
    }

    @Override
    public void onActiveChanged(boolean active, boolean byUser) {
        mMenu.refresh();
    }

    @Override
    public void onLiveChanged(boolean live) {
        mMenu.refresh();
    }

    @Override
    public void onLiveStateChanged(boolean live) {
        mMenu.refresh();
    }

    @Override
    public void onReceiveAnswer() {
    }

    @Override
    public void onWBAuthorityChanged(boolean authorized) {
    }

    @Override
    public void onWidgetVisibilityChanged(boolean visible) {
    }

    @Override
    public void setMuteEnabled(boolean enabled) {
    }

    @Override
    public void updateAuthority(boolean authorized) {
    }
}
