/*
 * Shows a class's details inside its group chat: the head teacher, the newest bulletin and up to
 * twelve classmates. onCreate reads the class id and role, builds the views and starts loader 5
 * for members, while onResume restarts loader 15 for bulletins each time the screen comes back.
 * onCreateLoader builds both loaders from classId, page 1 and PAGESIZE, and onLoadFinished routes
 * each result by loader id to updateClassMember or updateClassBulletin. Taps on the teacher or a
 * classmate open that person's information_url through gotoStudentHome, and most taps also log a
 * BI event tagged with classId.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.adapter.model.ClassMembersEntity;
import com.quavivik.hjclass.adapter.model.ClassMembersEntity.ContentEntity.GroupUserInfoEntity.ClassMemberBean;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.model.GroupBulletinModel.GroupBulletinItem;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.widgets.HeadGridView;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import com.quavivik.bi.utils.BIUtils;
import o.ActivityTransitions;
import o.TaskLoadResult;
import common.NetworkUtils;
import common.MemberGridAdapter;
import common.ToastUtils;
import com.quavivik.common.preference.PreferenceHelper;

/**
 * 班级群聊界面的班级信息
 */
public class ClassGroupChatInfoActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<TaskLoadResult> {

    /**
     * Bundle key through which loadClassMember tells onCreateLoader whether loader 5 should read
     * members from cache.
     */
    private static final String ISFROMCACHE = "ISFROMCACHE";
    /**
     * Both loaders ask for page 1 with this size.
     */
    private static final int PAGESIZE = 20; // 每次请求的数量
    private String classId;
    /**
     * Read from the "user_role" preference in initData and compared with TEACHER in
     * updateClassBulletin.
     */
    private int userRole;

    private LoaderManager loaderManager;
    private DisplayImageOptions imageLoadOptions;

    /**
     * Role value that marks a teacher.
     */
    public static final int TEACHER = 6;

    private ImageButton backBtn; // 返回按钮
    private RoundImageView teacherIcon; // 老师头像
    private TextView teacherName; // 老师名字
    private TextView classBulletin; // 班级通知内容（第一条）
    private HeadGridView classMemberGridView; // 班级同学
    private TextView moreClassBulletinBtn; // 更多班级通知
    private View classMemberAll; // 全部同学
    private View classMemberLine;
    private View classMemberView;

    private MemberGridAdapter adapter;

    /**
     * Shared by the back button, teacher icon, bulletin "more" button and "all classmates" view.
     * Every branch except back logs a BI event with classId after it navigates.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    ActivityTransitions.applyAnimation(ClassGroupChatInfoActivity.this);
                    break;
                case R.id.teacherIcon:
                    // The tag holds the teacher's information_url set in updateClassMember; before
                    // members load it is null, and gotoStudentHome returns on an empty url.
                    gotoStudentHome((String) v.getTag());
                    BIUtils.onEvent(MainApplication.getContext(), "onclick_classinfo_teacher", new String[]{"classid"}, new String[]{classId});
                    break;
                case R.id.moreClassBulletinBtn:
                    HistoryBulletinActivity.startHistoryBulletinActivity(ClassGroupChatInfoActivity.this, classId);
                    BIUtils.onEvent(MainApplication.getContext(), "onclick_classinfo_notification_more", new String[]{"classid"}, new String[]{classId});
                    break;
                case R.id.classMemberAll:
                    ClassMembersActivity.startClassMembersActivity(ClassGroupChatInfoActivity.this, classId);
                    BIUtils.onEvent(MainApplication.getContext(), "onclick_classinfo_student_more", new String[]{"classid"}, new String[]{classId});
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before initView finds views, initData must build
        // imageLoadOptions before initView creates the adapter, and loadClassMember needs
        // loaderManager plus the empty view set up in initView.
        setContentView(R.layout.activity_class_group_chat_info);
        openRightSlideCloseActivity();
        initData();
        initView();
        loadClassMember();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the first bulletin after returning from
        // HistoryBulletinActivity.
        loadClassBulletin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
        // Loader 5 loads class members and shows the empty view in state 0 while loading. args
        // must be non-null and carry ISFROMCACHE, which only loadClassMember supplies.
        if (id == 5) {
            baseEmptyView.setVisibility(View.VISIBLE);
            changeEmptyView(0);
            boolean isFromCache = args.getBoolean(ISFROMCACHE);
            return new BusinessLoader(this, new Object[]{classId, 1, PAGESIZE, isFromCache});
        } else if (id == 15) {
            // Loader 15 loads bulletins; it takes no cache flag, so null args are accepted.
            return new BusinessLoader(this, new Object[]{classId, 1, PAGESIZE});
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult result) {
        // Results that arrive while the activity is finishing are dropped, so no views are
        // updated.
        if (isFinishing() || loader == null) {
            return;
        }
        int loaderId = loader.getId();
        if (loaderId == 5) {
            updateClassMember(result);
        } else if (loaderId == 15) {
            updateClassBulletin(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<TaskLoadResult> arg0) {

    }

    /**
     * Does nothing when the caller is null or the class id is empty; the id travels under
     * "class_id", the key initData reads.
     */
    public static void startClassGroupChatInfoActivity(Activity startFromActivity, String classId) {
        if (startFromActivity == null || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(startFromActivity, ClassGroupChatInfoActivity.class);
        intent.putExtra("class_id", classId);
        startFromActivity.startActivity(intent);
    }

    private void initData() {
        classId = getIntent().getStringExtra("class_id");

        if (TextUtils.isEmpty(classId)) {
            // finish() only schedules closing, so onCreate still goes on to initView and
            // loadClassMember afterwards.
            finish();
        }
        userRole = PreferenceHelper.getInstance(MainApplication.getContext()).getInt("user_role");
        loaderManager = getSupportLoaderManager();
        // Avatars are cached in memory and on disk, and show the blank user image while loading,
        // on failure and for an empty URI. RGB_565 stores 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.showImageOnLoading(R.drawable.common_userimgblank);
        builder.showImageOnFail(R.drawable.common_userimgblank);
        builder.showImageForEmptyUri(R.drawable.common_userimgblank);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        imageLoadOptions = builder.build();
    }

    private void initView() {
        initEmptyView();
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        teacherIcon = (RoundImageView) findViewById(R.id.teacherIcon);
        teacherName = (TextView) findViewById(R.id.teacherName);
        moreClassBulletinBtn = (TextView) findViewById(R.id.moreClassBulletinBtn);
        classBulletin = (TextView) findViewById(R.id.classBulletin);
        classMemberView = findViewById(R.id.classMemberView);
        classMemberLine = findViewById(R.id.classMemberLine);
        classMemberAll = findViewById(R.id.classMemberAll);

        adapter = new MemberGridAdapter(getApplicationContext(), imageLoadOptions);
        classMemberGridView = (HeadGridView) findViewById(R.id.classMemberGridView);
        classMemberGridView.setAdapter(adapter);

        classMemberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is logged whenever the item is non-null, even when its url is empty
                // and gotoStudentHome returns without opening anything.
                if (adapter == null) {
                    return;
                }
                ClassMemberBean classBean = (ClassMemberBean) adapter.getItem(position);
                if (classBean == null) {
                    return;
                }
                gotoStudentHome(classBean.information_url);
                BIUtils.onEvent(MainApplication.getContext(), "onclick_classinfo_student", new String[]{"classid"}, new String[]{classId});
            }
        });

        backBtn.setOnClickListener(btnClickListener);
        teacherIcon.setOnClickListener(btnClickListener);
        moreClassBulletinBtn.setOnClickListener(btnClickListener);
        classMemberAll.setOnClickListener(btnClickListener);
    }

    private void loadClassMember() {
        Bundle args = new Bundle();
        // Offline, the member list is read from cache; online, it is fetched fresh.
        if (!NetworkUtils.isNetworkAvailable(MainApplication.getContext())) {
            args.putBoolean(ISFROMCACHE, true);
        } else {
            args.putBoolean(ISFROMCACHE, false);
        }
        // restartLoader is used so that each call's new args reach onCreateLoader.
        loaderManager.restartLoader(5, args, this);
    }

    private void loadClassBulletin() {
        // Offline, the bulletin loader is not started, so the bulletin text and "more" button keep
        // their current state.
        if (!NetworkUtils.isNetworkAvailable(MainApplication.getContext())) {
            return;
        }
        loaderManager.restartLoader(15, null, this);
    }

    private void updateClassMember(TaskLoadResult loadResult) {
        // A null result or resultCode 0 shows the empty view in state 2. Any other code is treated
        // as success and hides the empty view with state 3.
        if (loadResult == null || loadResult.resultCode == 0) {
            baseEmptyView.setVisibility(View.VISIBLE);
            changeEmptyView(2);
        } else {
            baseEmptyView.setVisibility(View.GONE);
            changeEmptyView(3);
            ClassMembersEntity entity = (ClassMembersEntity) loadResult.data;
            // An entity that fails check() returns here with the empty view already hidden and the
            // other views unchanged.
            if (entity == null || !entity.check()) {
                return;
            }
            ClassMembersEntity.ContentEntity.GroupUserInfoEntity groupUserInfo = entity.content.group_user_info;
            // Only the first head teacher is shown; the url stored as the icon's tag is read by
            // the click handler.
            if (groupUserInfo.header_teacher != null && groupUserInfo.header_teacher.size() > 0) {
                // 填充teacher
                ClassMemberBean classBean = groupUserInfo.header_teacher.get(0);
                teacherName.setText(classBean.user_name);
                teacherIcon.setTag(classBean.information_url);
                ImageLoader.getInstance().displayImage(classBean.user_ico, teacherIcon, imageLoadOptions);
            }
            // With no students the whole member section turns INVISIBLE, which keeps its layout
            // space.
            if (groupUserInfo.students == null || groupUserInfo.students.size() == 0) {
                classMemberView.setVisibility(View.INVISIBLE);
                return;
            }
            // Twelve at most are shown. With 12 students all are listed and the line and "all"
            // link are hidden; with 13 only the first 12 are listed and the link stays in its
            // layout state.
            if (groupUserInfo.students.size() <= 12) {
                classMemberLine.setVisibility(View.INVISIBLE);
                classMemberAll.setVisibility(View.INVISIBLE);
                adapter.setData(groupUserInfo.students);
            } else {
                adapter.setData(groupUserInfo.students.subList(0, 12));
            }
        }
    }

    private void updateClassBulletin(TaskLoadResult loadResult) {
        // This "no bulletin" text stays when the load fails, the code is not 1 or the list is
        // empty.
        String text = getResources().getString(R.string.class_bulletin_no);
        // A user whose role is TEACHER always sees the "more" button. Others see it
        // only when more than one bulletin exists: 1 item hides it, 2 show it.
        boolean hasMoreBulletin = userRole == TEACHER ? true : false;
        // Only resultCode 1 counts as success here, while updateClassMember accepts any code other
        // than 0.
        if (loadResult != null && loadResult.resultCode == 1) {
            List<GroupBulletinItem> items = (List<GroupBulletinItem>) loadResult.data;
            if (items != null && items.size() > 0) {
                // Only the first bulletin's text is displayed.
                text = items.get(0).bulletin;
                if (items.size() > 1) {
                    hasMoreBulletin = true;
                }
            }
        }
        classBulletin.setText(text);
        if (hasMoreBulletin) {
            moreClassBulletinBtn.setVisibility(View.VISIBLE);
        } else {
            moreClassBulletinBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void gotoStudentHome(String url) {
        // An empty url returns silently, and offline shows a toast. Otherwise the url opens in
        // CommonWebActivity under the classmates title, for the teacher and students alike.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(MainApplication.getContext())) {
            ToastUtils.showToast(R.string.networkIsUnavailable);
            return;
        }
        CommonWebActivity.startCommonWebActivity(this, url, MainApplication.getContext().getResources().getString(R.string.classmates_title));
    }
}
