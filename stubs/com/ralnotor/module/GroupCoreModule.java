/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module;

public interface GroupCoreModule {
    int addObserver(com.ralnotor.module.GroupCoreModuleObserver a0);
    com.ralnotor.module.group.Group getGroupById(int a0);
    com.ralnotor.module.group.Group getJoinedLiveGroup();
    java.util.HashSet<com.ralnotor.module.group.Group> getOpenedGroups();
    com.ralnotor.module.group.GroupOperation getOperation();
    void removeAllObservers();
    void removeObserver(int a0);
}
