package o;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    public static o.AppConfig getInstance() {
        return INSTANCE;
    }
    public int getSmallIconRes() {
        return 0;
    }
}
