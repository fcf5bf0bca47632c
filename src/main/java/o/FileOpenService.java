package o;

public class FileOpenService {
    public void openFileDetail(android.content.Context a0, int a1, java.lang.String a2, long a3, long a4, java.lang.String a5) {}
    public void openFileDetail(android.support.v4.app.FragmentActivity a0, int a1, java.lang.String a2, long a3, long a4, java.lang.String a5) {}
    public void openLocalFile(android.content.Context a0, int a1, long a2, java.lang.Object a3, java.lang.String a4) {}
}
