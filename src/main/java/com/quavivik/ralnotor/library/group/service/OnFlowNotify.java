package com.quavivik.ralnotor.library.group.service;

/** Listens to a group's pushes while its live runs minimised in the floating window. */
public interface OnFlowNotify {
    void initGroupId(long groupId);

    void registerListener();

    void unregisterListener();
}
