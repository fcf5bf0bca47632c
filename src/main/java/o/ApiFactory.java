// gen:ralnotor
package o;

public class ApiFactory {
    public static Object create(java.lang.Class<common.NoticeApi> a0) {
        return null;
    }
}
