package com.quavivik.ocs.player.entity;

import java.io.Serializable;

/**
 * One lesson as the courseware player takes it. mVersion "5" is a cloud lesson fetched and decrypted
 * by lesson id, "3" a downloaded lesson in the folder mMediaPath (index.xml, index.hjmp3).
 */
public class OCSItemEntity implements Serializable {

    public String mVersion;
    public String mUserID;
    public String mUserName;
    public String mUserToken;
    public String mXUserSign;
    public String mXTenantID;
    public int mClassID;
    public int mLessonID;
    public String mLessonName;
    public int mLessonType;
    public String mLessonLanguage;
    public String mMediaPath;
    public boolean mIsOnline;
    public int mPlayPosition;
    public boolean mPlayWhenQuestionPage;
    public int mEvaluateBusinessId;
    public int mBarrageBusinessId;
    public int mBusinessType;
    /** Drawable resource id of the page watermark, 0 for none. */
    public int mPageWatermark;
}
