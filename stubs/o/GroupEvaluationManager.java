/*
 * Stand-in for the IM SDK's evaluation service of group lives, which can't be had: the users who
 * have evaluated each group's live (evaluate) are kept in memory and answered to the checks.
 */
package o;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupEvaluationManager {
    private final Set<String> evaluated = ConcurrentHashMap.newKeySet();

    public void evaluate(int groupId, int userId) {
        evaluated.add(groupId + "/" + userId);
    }

    public void checkEvaluated(int groupId, int userId, RequestCallback2<Boolean> callback) {
        callback.onSuccess(evaluated.contains(groupId + "/" + userId));
    }
}
