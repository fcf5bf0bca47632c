/*
 * Hosts the OCS version-five player fragment. start checks its arguments and packs the entity,
 * class id, lesson id and source into the intent. onCreate does not run its body directly: it
 * builds a join point and passes a closure to AspectExecutor.aroundOnCreate. That body calls the
 * real super.onCreate, sets the layout and window style, and has initData add the fragment once.
 */
package com.quavivik.hjclass.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import o.AspectExecutor;
import o.OnCreateClosure;
import common.SpannableUtils;
import common.IntentKeys;
import org.aspectj.lang.JoinPoint;
import o.JoinPointFactory;

/**
 * OCS 第五版视频播放器页面
 */
public class PlayerForFiveActivity extends BaseActivity {
    /**
     * The static around-body cannot use super on the controller, so it calls this instance method
     * to run BaseActivity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String mLessonId;

    private String mClassId;
    private static final String KEY_SOURCE = "KEY_SOURCE";

    /**
     * Returns silently when the context or item is null or either id is empty. The source may be
     * null.
     */
    public static void start(Context context, String classId, String lessonId, OCSItemEntity item, String source) {
        if (context == null || item == null || TextUtils.isEmpty(classId) || TextUtils.isEmpty(lessonId)) {
            return;
        }
        Intent intent = new Intent(context, PlayerForFiveActivity.class);
        intent.putExtra(IntentKeys.KEY_ENTITY, item);
        intent.putExtra("classId", classId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }

    /**
     * Built once when the class loads to describe execution of onCreate(Bundle), and reused by
     * every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        JoinPointFactory jointPointFactory = new JoinPointFactory("PlayerForFiveActivity.java", PlayerForFiveActivity.class);
        onCreateJoinPoint = jointPointFactory.createStaticPart("method-execution", jointPointFactory.createMethodSignature("4", "onCreate", "com.quavivik.hjclass.activity.player.PlayerForFiveActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 42);
    }

    // onCreate 的实际逻辑经切面环绕执行，见 onCreate_aroundBody0
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The join point binds this instance and savedInstanceState. The arguments are passed
            // to the closure in the order activity, bundle, join point.
            JoinPoint joinPoint = JoinPointFactory.createJoinPoint(onCreateJoinPoint, this, this, savedInstanceState);
            AspectExecutor executor = AspectExecutor.getInstance();
            Object[] arguments = {this, savedInstanceState, joinPoint};
            executor.aroundOnCreate(new OnCreateClosure(arguments).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the aspect chain propagates unchanged, including checked ones.
            throw rethrow(thrown);
        }
    }

    public static final void onCreate_aroundBody0(final PlayerForFiveActivity controller, Bundle savedInstanceState, JoinPoint thisJointPoint2) {
        controller.superOnCreate(savedInstanceState);
        controller.setContentView(R.layout.activity_player_for_five);
        SpannableUtils.applyWindowStyle(controller);
        controller.initData();
    }

    private void initData() {
        mLessonId = getIntent().getStringExtra("lessonId");
        mClassId = getIntent().getStringExtra("classId");

        String source = getIntent().getStringExtra(KEY_SOURCE);
        OcsVersionFivePlayerFragment playerFragment = OcsVersionFivePlayerFragment.newInstance((OCSItemEntity) getIntent().getSerializableExtra(IntentKeys.KEY_ENTITY), mClassId, mLessonId, true, source);
        // After the activity is recreated, the fragment manager restores the earlier fragment into
        // the container, so a new one is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.ocs_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.ocs_fragment_container, playerFragment).commit();
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window style is applied again on every focus change, not only once in onCreate.
        SpannableUtils.applyWindowStyle(this);
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause. The
     * declared return type lets callers write throw rethrow(t) so the compiler sees the method
     * end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
