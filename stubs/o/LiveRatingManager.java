/*
 * Stand-in for the IM SDK's live rating service, which can't be had: the contents each user has rated and the
 * rating tags offered are kept in memory and answered to the checks.
 */
package o;

import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.RatingVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveRatingManager {
    private final Set<String> rated = ConcurrentHashMap.newKeySet();
    private final List<String> tags = new CopyOnWriteArrayList<>();

    /** A user rates a live content. */
    public void rate(String userId, String contentId) {
        rated.add(userId + "/" + contentId);
    }

    public void setTags(List<String> list) {
        tags.clear();
        tags.addAll(list);
    }

    /** Answers whether the user rated the content (isReview: a replay's rating, kept apart). */
    public void checkEvaluate(String userId, boolean isReview, String contentId, RequestCallback2 callback) {
        RatingVo vo = new RatingVo();
        RatingVo.RatingInfo info = vo.new RatingInfo();
        info.setRated(rated.contains((isReview ? "review:" : "") + userId + "/" + contentId));
        info.setAllTags(new ArrayList<>(tags));
        vo.setData(info);
        callback.onSuccess(vo);
    }

    public void requestEvaluateTags(RequestCallback2<RatingTagVo> callback) {
        callback.onSuccess(new RatingTagVo(new ArrayList<>(tags)));
    }
}
