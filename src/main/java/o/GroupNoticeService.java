package o;

public class GroupNoticeService {
    public void showGroupNotice(android.content.Context a0, long a1, boolean a2) {}
}
