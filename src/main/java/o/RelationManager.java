package o;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** My follow relation with each user as last known (0 none, 1 I follow, 2 follows me, 3 mutual). */
public final class RelationManager {
    private static final RelationManager INSTANCE = new RelationManager();
    private final Map<Integer, Integer> relations = new ConcurrentHashMap<>();

    public static RelationManager getInstance() {
        return INSTANCE;
    }

    public Integer getRelation(int userId) {
        Integer relation = relations.get(userId);
        return relation == null ? 0 : relation;
    }

    public void setRelation(int userId, int relation) {
        relations.put(userId, relation);
    }
}
