package o;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.sync.DataSyncManager;
import com.quavivik.hjclass.widgets.CommonDialog;

import helper.SyncDataBuilder;

/**
 * Click helper of the smart-class lists. While the class's placement test (the pre-test link the
 * lesson outline brought, LearningSystemCache.getPreTestUrl) is pending and not skipped, a lesson
 * click or a stage-test paper first gets the same prompt the class homepage shows
 * (HomePageScheduleFragment): go on (the pre-test counts as skipped, status "3" to the server)
 * or take the test.
 */
public class LearningSystemLessonHelper {

    public interface Callback {
        void onStart();

        void onFinish();

        /** The user went on: the click (action 1 item, action 2 mini icon) proceeds. */
        void onItemAction(int action, LearningSystemItemBean item);

        void onItemAction(int action, LearningSystemItemBean item, String keyPrefix);
    }

    /**
     * Returns true when the prompt took the click; the callback then gets it back if the user goes
     * on. The flags are the pre-test page's (LearningSystemWebActivity needToGoClassIndex,
     * needToBack).
     */
    public boolean handleItemClick(final Activity activity, final String classId, final int action,
                                   final LearningSystemItemBean item, final boolean needToGoClassIndex,
                                   final boolean needToBack, final Callback callback) {
        final String preTestUrl = pendingPreTest(activity, classId);
        if (preTestUrl == null || item == null) {
            return false;
        }
        showPrompt(activity, classId, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onItemAction(action, item);
                }
            }
        }, preTestUrl, needToGoClassIndex, needToBack, callback);
        return true;
    }

    /** Returns true when the prompt took the stage-test paper; going on opens it. */
    public boolean tryOpenPaper(final Activity activity, String classId, final String paperUrl,
                                final boolean fromLesson) {
        String preTestUrl = pendingPreTest(activity, classId);
        if (preTestUrl == null || TextUtils.isEmpty(paperUrl)) {
            return false;
        }
        showPrompt(activity, classId, new Runnable() {
            @Override
            public void run() {
                LearningSystemWebActivity.start(activity, paperUrl, false, false, fromLesson);
            }
        }, preTestUrl, false, false, null);
        return true;
    }

    private static String pendingPreTest(Activity activity, String classId) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(classId)
                || LearningSystemCache.isPreTestSkipped(classId)) {
            return null;
        }
        String url = LearningSystemCache.getPreTestUrl(AccountManager2.getInstance(), classId);
        return TextUtils.isEmpty(url) ? null : url;
    }

    private static void showPrompt(final Activity activity, final String classId, final Runnable goOn,
                                   final String preTestUrl, final boolean needToGoClassIndex,
                                   final boolean needToBack, final Callback callback) {
        if (callback != null) {
            callback.onStart();
        }
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText(R.string.home_page_redo_pre_test_tip1);
        dialog.setMessage(R.string.home_page_redo_pre_test_tip2);
        dialog.setLeftButtonText(R.string.go_on_study);
        dialog.setupContent();
        dialog.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LearningSystemCache.markPreTestSkipped(classId);
                String userId = AccountManager2.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    DataSyncManager.getInstance().submit(userId, ClassHomepageUrls.getPretestSyncUrl(),
                            SyncDataBuilder.buildPretestSyncData(classId, "2"));
                }
                goOn.run();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        dialog.setRightButtonText(R.string.do_bre_test);
        dialog.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LearningSystemWebActivity.start(activity, preTestUrl, needToGoClassIndex, needToBack, true);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setupButtons();
        dialog.show();
    }
}
