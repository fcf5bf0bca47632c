package o;

import android.content.Context;

/** Holds the screen that asks for the microphone permission (set by the live room; null: none). */
public final class MicPermissionLauncher {
    public interface Launcher {
        void launch(Context context, int requestCode);
    }

    private static final MicPermissionLauncher INSTANCE = new MicPermissionLauncher();
    private volatile Launcher launcher;

    /** The live room's mic controller, told when a group's chat opens. */
    public interface Controller {
        void onChatCreated(int groupId);
    }

    private volatile Controller controller;

    public Controller getController() {
        return controller;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public static MicPermissionLauncher getInstance() {
        return INSTANCE;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }
}
