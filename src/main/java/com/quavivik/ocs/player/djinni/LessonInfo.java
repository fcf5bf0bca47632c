/*
 * Describes one lesson at the top level with nineteen values: ids and name, the main media (path,
 * url, type, duration), the design style, the stories keyed by id, and authoring metadata. The
 * constructor copies each argument into a final field and each getter returns one of them. The
 * object is therefore fixed after construction, apart from the contents of the shared story map.
 */
package com.quavivik.ocs.player.djinni;

/** A parsed lesson: main media, design size (style), stories, and the app version it needs. */
public class LessonInfo {
    final String mClassId;
    final String mLessonId;
    final String mLessonName;
    final String mMediaPath;
    /**
     * An int, whereas page start times and effect times are doubles. Mixing them in arithmetic
     * promotes the int, so 90 + 0.5 gives 90.5.
     */
    final int mDuration;
    final MediaType mLessonMediaType;
    final int mPageCount;
    final String mMediaUrl;
    final XmlVersion mXmlVersion;
    final LayoutAttributes mStyle;
    /**
     * Stories keyed by a string. The map itself is stored, not copied, so later puts by the caller
     * are visible here.
     */
    final java.util.HashMap<String, StoryInfo> mStoryInfoMap;
    /**
     * Used as a key into the story map, but the constructor does not look it up. A missing key
     * only shows up when a reader calls get and receives null.
     */
    final String mStartStoryId;
    final String mLanguage;
    final String mAuthor;
    final String mCreateTime;
    final String mLaserpenUrl;
    final String mWhiteboardUrl;
    /**
     * Both version values are doubles, including the one named as a name, so they compare
     * numerically: 5.1 > 5.0, while 5.10 is the same number as 5.1.
     */
    final double mVersionCode;
    final double mVersionName;

    public LessonInfo(String classId, String lessonId, String lessonName, String mediaPath, int duration, MediaType lessonMediaType, int pageCount, String mediaUrl, XmlVersion xmlVersion, LayoutAttributes style, java.util.HashMap<String, StoryInfo> storyInfoMap, String startStoryId, String language, String author, String createTime, String laserpenUrl, String whiteboardUrl, double versionCode, double versionName) {
        mClassId = classId;
        mLessonId = lessonId;
        mLessonName = lessonName;
        mMediaPath = mediaPath;
        mDuration = duration;
        mLessonMediaType = lessonMediaType;
        mPageCount = pageCount;
        mMediaUrl = mediaUrl;
        mXmlVersion = xmlVersion;
        mStyle = style;
        mStoryInfoMap = storyInfoMap;
        mStartStoryId = startStoryId;
        mLanguage = language;
        mAuthor = author;
        mCreateTime = createTime;
        mLaserpenUrl = laserpenUrl;
        mWhiteboardUrl = whiteboardUrl;
        mVersionCode = versionCode;
        mVersionName = versionName;
    }

    public String getClassId() {
        return mClassId;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public String getLessonName() {
        return mLessonName;
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    public int getDuration() {
        return mDuration;
    }

    public MediaType getLessonMediaType() {
        return mLessonMediaType;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public XmlVersion getXmlVersion() {
        return mXmlVersion;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public java.util.HashMap<String, StoryInfo> getStoryInfoMap() {
        return mStoryInfoMap;
    }

    public String getStartStoryId() {
        return mStartStoryId;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public String getLaserpenUrl() {
        return mLaserpenUrl;
    }

    public String getWhiteboardUrl() {
        return mWhiteboardUrl;
    }

    public double getVersionCode() {
        return mVersionCode;
    }

    public double getVersionName() {
        return mVersionName;
    }
}
