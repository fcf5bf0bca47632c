/*
 * Stand-in for the IM SDK's share service of group lives, which can't be had: each live content's
 * share (putShareDetail) is kept in memory and answered to the requests; an unknown content fails
 * with 404. The requests are kept (getRequests) as the server would see them.
 */
package o;

import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.ShareGroupModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GroupShareManager {
    private final Map<String, ShareGroupDetailVo> details = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public void putShareDetail(String contentId, ShareGroupDetailVo detail) {
        details.put(contentId, detail);
    }

    /** The requests seen, each "groupId/contentId". */
    public List<String> getRequests() {
        return requests;
    }

    public void requestShareDetail(String contentId, int groupId, RequestCallback2<ShareGroupModel> callback) {
        requests.add(groupId + "/" + contentId);
        ShareGroupDetailVo detail = details.get(contentId);
        if (detail == null) {
            callback.onFail(404, "no such live");
            return;
        }
        callback.onSuccess(new ShareGroupModel(detail));
    }
}
