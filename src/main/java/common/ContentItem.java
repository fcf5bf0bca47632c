package common;

import android.view.View;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;

/** One window's content in the live room: what it is and the view that shows it (courseware has none of its own). */
public class ContentItem {
    private final ContentInfo info;
    private final View view;

    public ContentItem(ContentInfo info, View view) {
        this.info = info;
        this.view = view;
    }

    public ContentInfo getInfo() {
        return info;
    }

    public View getView() {
        return view;
    }
}
