package o;

public class ChatCache {
    private static final ChatCache INSTANCE = new ChatCache();
    public java.util.List<java.lang.Integer> getContactIds() {
        return null;
    }
    public static o.ChatCache getInstance() {
        return INSTANCE;
    }
    public android.util.SparseArray<com.quavivik.ralnotor.model.business.RecallInfo> getRecallHistory(int a0, int a1, long a2) {
        return null;
    }
    public long getRecallTimestamp(int a0, int a1, long a2) {
        return 0L;
    }
    public Object markNoticeDismissed(java.lang.Object a0, java.lang.Object a1, long a2, int a3) {
        return null;
    }
    public Object putRecallHistory(int a0, int a1, long a2, android.util.SparseArray<com.quavivik.ralnotor.model.business.RecallInfo> a3) {
        return null;
    }
}
