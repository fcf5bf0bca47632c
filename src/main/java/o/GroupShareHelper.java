/*
 * Looks up the group's cached live activity, asks the share manager for the share detail of its
 * content, and builds a share popup from the answer. Missing live info or content id stops early
 * with a retry toast, and a failed request shows a failure toast. The callback holds the activity
 * and checks that it is not finishing before it shows anything.
 */
package o;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.ShareGroupModel;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.ralnotor.module.group.ActivityInfo;

/**
 * Shares a group's live from its chat (as the control bar's share does): the share detail of the live on show is
 * asked from the IM's share service and offered in the share panel; without a live a retry tip shows.
 */
public final class GroupShareHelper {
    private GroupShareHelper() {
    }

    public static void shareGroup(final Activity activity, int groupId, String groupName) {
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo((long) groupId);
        // With no activity info, no live info or an empty content id there is nothing to share, so
        // no request is sent.
        if (info == null || info.getLiveInfo() == null || TextUtils.isEmpty(info.getLiveInfo().getContentId())) {
            ToastMaker.makeText(activity, activity.getString(R.string.live_network_retry_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        InteractionManager.getInstance().getShareManager().requestShareDetail(info.getLiveInfo().getContentId(), groupId,
                new RequestCallback2<ShareGroupModel>() {
                    @Override
                    public void onSuccess(ShareGroupModel model) {
                        ShareGroupDetailVo vo = model == null ? null : model.getData();
                        // The answer may arrive after the screen has closed, so a finishing
                        // activity gets no popup, and neither does an answer without data.
                        if (vo == null || activity.isFinishing()) {
                            return;
                        }
                        // Title, text, picture and link are copied field by field from the
                        // server's detail into the share payload.
                        ShareInfo share = new ShareInfo();
                        share.title = vo.getTitle();
                        share.content = vo.getContent();
                        share.imgUrl = vo.getImgUrl();
                        share.shareUrl = vo.getShareUrl();
                        SharePopWindow pop = new SharePopWindow.Builder()
                                .setActivity(activity)
                                .setTitle(activity.getString(R.string.live_share_to_live))
                                .setShareInfo(share)
                                .setDetail(vo.getDetail())
                                .setListener(new ShareReportListener(activity.getApplicationContext()))
                                .build();
                        pop.init();
                        pop.show();
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        ToastMaker.makeText(activity, activity.getString(R.string.live_share_info_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
