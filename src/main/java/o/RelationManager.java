package o;

public class RelationManager {
    private static final RelationManager INSTANCE = new RelationManager();
    public static o.RelationManager getInstance() {
        return INSTANCE;
    }
    public java.lang.Integer getRelation(int a0) {
        return null;
    }
}
