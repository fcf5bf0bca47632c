package common;

import android.view.View;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the live room's windows show: the contents in window order (the first one is the big
 * window), the courseware on show and the members' video views. Each change is posted as a
 * {@link ContentEvent} to the attached view (an EventBus subscriber).
 */
public class ContentPresenter extends EventBusPresenter {
    /** Windows in landscape: the big window and two small ones. */
    private static final int LANDSCAPE_SLOTS = 3;

    private final List<ContentInfo> infos = new ArrayList<>();
    private final Map<String, View> views = new HashMap<>();
    private final List<ContentItem> verticalList = new ArrayList<>();
    private final List<ContentItem> landscapeList = new ArrayList<>();
    private ContentInfo currentCourse;
    private boolean landscape;

    private static String key(int userId, ContentInfo.Type type) {
        return userId + ":" + type;
    }

    /** The tag of a content view, "userId:type": user id and type name. */
    public String[] parseContentTag(String tag) {
        return tag == null ? new String[0] : tag.split(":");
    }

    private static boolean same(ContentInfo a, ContentInfo b) {
        return a != null && b != null && a.userID == b.userID && a.type == b.type;
    }

    private int indexOf(ContentInfo info) {
        for (int i = 0; i < infos.size(); i++) {
            if (same(infos.get(i), info)) {
                return i;
            }
        }
        return -1;
    }

    // ---- views of the members' videos ----

    public void addContent(int userId, ContentInfo.Type type, View contentView) {
        contentView.setTag(key(userId, type));
        synchronized (verticalList) {
            views.put(key(userId, type), contentView);
            rebuild();
        }
    }

    public void removeContent(int userId, ContentInfo.Type type) {
        synchronized (verticalList) {
            views.remove(key(userId, type));
            rebuild();
        }
    }

    public boolean hasContent(int userId, ContentInfo.Type type) {
        return views.containsKey(key(userId, type));
    }

    /** Whether any content of the user is shown. */
    public boolean hasContent(int userId) {
        String prefix = userId + ":";
        for (String k : views.keySet()) {
            if (k.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public View getContentView(int userId, ContentInfo.Type type) {
        return views.get(key(userId, type));
    }

    public View findContentView(int userId, ContentInfo.Type type) {
        return getContentView(userId, type);
    }

    /** A member is on the mic while their voice/video window is shown. */
    public boolean isUserOnMic(int userId) {
        return hasContent(userId, ContentInfo.Type.video_student) || hasContent(userId, ContentInfo.Type.video_teacher);
    }

    public boolean isMemberOnMic(int userId) {
        return isUserOnMic(userId);
    }

    /** Whether any member's voice/video window is shown. */
    public boolean isMediaActive() {
        for (ContentInfo info : infos) {
            if (info.type == ContentInfo.Type.video_student || info.type == ContentInfo.Type.video_teacher) {
                return true;
            }
        }
        return false;
    }

    // ---- window order ----

    public void addContentInfo(ContentInfo info) {
        if (info == null) {
            return;
        }
        synchronized (verticalList) {
            if (indexOf(info) < 0) {
                infos.add(info);
            }
            rebuild();
        }
        post(ContentEvent.CODE_CHANGED);
    }

    public void removeContentInfo(ContentInfo info) {
        synchronized (verticalList) {
            int i = indexOf(info);
            if (i >= 0) {
                infos.remove(i);
            }
            rebuild();
        }
        post(ContentEvent.CODE_REMOVED);
    }

    /** A courseware or media window opened: it becomes the courseware on show and takes the big window. */
    public void openContent(ContentInfo info) {
        if (info == null) {
            return;
        }
        synchronized (verticalList) {
            int i = indexOf(info);
            if (i >= 0) {
                infos.remove(i);
            }
            infos.add(0, info);
            if (info.isCourse()) {
                currentCourse = info;
            }
            rebuild();
        }
        post(ContentEvent.CODE_CHANGED);
    }

    /** A courseware or media window closed: the next courseware left, if any, is on show. */
    public void closeContent(ContentInfo info) {
        synchronized (verticalList) {
            int i = indexOf(info);
            if (i >= 0) {
                infos.remove(i);
            }
            if (same(currentCourse, info) || (currentCourse != null && info != null && currentCourse.type == info.type)) {
                currentCourse = null;
                for (ContentInfo left : infos) {
                    if (left.isCourse()) {
                        currentCourse = left;
                        break;
                    }
                }
            }
            rebuild();
        }
        post(ContentEvent.CODE_REMOVED);
    }

    /** The courseware on show, or null. */
    public ContentInfo getCurrentContent() {
        return currentCourse;
    }

    public ContentInfo getCurrentContentInfo() {
        return currentCourse;
    }

    /** Puts a content in the big window (a tap on a member in the list). */
    public void setCurrentContent(ContentInfo info) {
        showContent(info);
    }

    /** A small window tapped: its content swaps into the big window. */
    public void playContent(ContentInfo info) {
        showContent(info);
    }

    /** Moves a shown content to the big window; a content not shown is left alone. */
    public void showContent(ContentInfo info) {
        if (info == null) {
            return;
        }
        synchronized (verticalList) {
            int i = indexOf(info);
            if (i < 0) {
                return;
            }
            infos.add(0, infos.remove(i));
            if (info.isCourse()) {
                currentCourse = infos.get(0);
            }
            rebuild();
        }
        post(ContentEvent.CODE_CHANGED);
    }

    public void applyLandscape(boolean landscape) {
        this.landscape = landscape;
        post(ContentEvent.CODE_CHANGED);
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** Window order in portrait: the big window, then the mic list's two windows. */
    public List<ContentItem> getVerticalContentList() {
        return verticalList;
    }

    /** The three landscape windows, null where a window is empty. */
    public List<ContentItem> getLandscapeContentList() {
        return landscapeList;
    }

    public void reset() {
        synchronized (verticalList) {
            infos.clear();
            views.clear();
            currentCourse = null;
            rebuild();
        }
        post(ContentEvent.CODE_REMOVED);
    }

    private void rebuild() {
        verticalList.clear();
        landscapeList.clear();
        Iterator<ContentInfo> it = infos.iterator();
        while (it.hasNext()) {
            ContentInfo info = it.next();
            ContentItem item = new ContentItem(info, info.isCourse() ? null : views.get(key(info.userID, info.type)));
            verticalList.add(item);
            if (landscapeList.size() < LANDSCAPE_SLOTS) {
                landscapeList.add(item);
            }
        }
        while (landscapeList.size() < LANDSCAPE_SLOTS) {
            landscapeList.add(null);
        }
    }

    private void post(int code) {
        if (view != null) {
            EventBus.getDefault().post(new ContentEvent(code));
        }
    }
}
