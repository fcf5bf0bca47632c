package o;

public class GroupNotifyService {
    public void notifyGroupInfo(com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo a0) {}
    public void registerGroupCallback(long a0, java.lang.Object a1) {}
    public void registerStopActivityCallback(int a0, java.lang.Object a1) {}
    public void showDialog(o.TipDialogInfo a0) {}
    public void unregisterGroupCallback(long a0) {}
    public void unregisterStopActivityCallback(long a0) {}
}
