/* Stand-in for the IM SDK's reward service, which can't be had: each live content's rewards are kept in memory. */
package o;

import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RewardService {
    private final Map<String, VideoRewordInfoVo> rewards = new ConcurrentHashMap<>();

    public void putRewards(String contentId, VideoRewordInfoVo info) {
        rewards.put(contentId, info);
    }

    /** A content nobody rewarded fails with 404. */
    public void getVideoRewardInfo(String accessToken, String contentId, RequestCallback2<VideoRewordInfoVo> callback) {
        VideoRewordInfoVo info = rewards.get(contentId);
        if (info == null) {
            callback.onFail(404, "no rewards");
        } else {
            callback.onSuccess(info);
        }
    }
}
