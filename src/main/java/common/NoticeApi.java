package common;

public class NoticeApi {
    public Object reportNoticeRead(java.util.Map<java.lang.String,java.lang.Object> a0) {
        return null;
    }
}
