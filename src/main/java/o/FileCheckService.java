package o;

public class FileCheckService {
    public Object checkFile(android.content.Context a0, long a1, int a2) {
        return null;
    }
}
