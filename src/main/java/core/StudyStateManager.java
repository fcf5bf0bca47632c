package core;

/** How many stories can still be gone back through (each story switch adds one). */
public class StudyStateManager {
    private static final StudyStateManager INSTANCE = new StudyStateManager();
    private int backCount = 1;

    public static StudyStateManager getInstance() {
        return INSTANCE;
    }

    public int getBackCount() {
        return backCount;
    }

    public void incrementBackCount() {
        backCount++;
    }

    public void decrementBackCount() {
        if (backCount > 1) {
            backCount--;
        }
    }
}
