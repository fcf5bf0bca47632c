package o;

public class ApiFactory {
    public static common.NoticeApi create(java.lang.Class<common.NoticeApi> a0) {
        return null;
    }
}
