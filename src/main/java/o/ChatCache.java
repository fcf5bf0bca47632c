// gen:ralnotor
package o;

public class ChatCache {
    private static final ChatCache INSTANCE = new ChatCache();
    private o.ContactIds mGetContactIds;
    public o.ContactIds getContactIds() {
        if (mGetContactIds == null) mGetContactIds = new o.ContactIds();
        return mGetContactIds;
    }
    public static o.ChatCache getInstance() {
        return INSTANCE;
    }
    public Object getRecallHistory(int a0, int a1, long a2) {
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
