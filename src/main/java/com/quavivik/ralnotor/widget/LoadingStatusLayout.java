package com.quavivik.ralnotor.widget;

public class LoadingStatusLayout {
    public void setEmptyImage(int a0, int a1) {}
    public void setEmptyText(int a0, java.lang.String a1) {}
    public void setEmptyViewEnable(int a0, boolean a1) {}
    public void setEmptyViewVisible(int a0, int a1) {}
    public void setErrorImage(int a0, int a1) {}
    public void setErrorText(int a0, java.lang.String a1) {}
    public void setErrorViewEnable(int a0, boolean a1) {}
    public void setErrorViewVisible(int a0, int a1) {}
    public void setOnEmptyViewClickListener(int a0, android.view.View.OnClickListener a1) {}
    public void setOnErrorViewClickListener(int a0, android.view.View.OnClickListener a1) {}
    public Object setOnRetryListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public void showContent() {}
    public void showEmpty() {}
    public void showError() {}
    public void showLoading() {}
}
