package com.quavivik.ralnotor.widget.popwindow;

public class ListPopWindow {
    public int getWidth() {
        return 0;
    }
    public void showAsDropDown(android.widget.ImageView a0, int a1, int a2) {}
    public static class ItemConfiguration {
        public Object setItemClickListener(com.quavivik.ralnotor.widget.popwindow.OnPopWindowItemClickListener a0) {
            return null;
        }
        public void setLayoutResId(int a0) {}
    }
    public static class Builder {
        public Builder(Object a0) {
        }
        public Builder() {
        }
        public void appendListItem(com.quavivik.ralnotor.widget.popwindow.PopWindowIconItem a0) {}
        private com.quavivik.ralnotor.widget.popwindow.ListPopWindow mBuild;
        public com.quavivik.ralnotor.widget.popwindow.ListPopWindow build() {
            if (mBuild == null) mBuild = new com.quavivik.ralnotor.widget.popwindow.ListPopWindow();
            return mBuild;
        }
        public Object popWindowAdapter(com.quavivik.ralnotor.widget.popwindow.ListIconPopWindowNoDividerAdapter a0) {
            return null;
        }
    }
}
