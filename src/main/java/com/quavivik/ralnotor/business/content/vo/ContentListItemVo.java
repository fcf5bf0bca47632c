package com.quavivik.ralnotor.business.content.vo;

import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;

import o.KeepModel;

/**
 * 内容列表项
 *
 */
@KeepModel
public class ContentListItemVo {

    /**
     * The values are 1, 2 and 4. isPublic compares with ==, so only exactly 4 counts as public; a
     * value such as 6 does not.
     */
    public static final int PERMISSION_SETTING_PRIVATE = 1;
    public static final int PERMISSION_SETTING_GROUP_MEMBER = 2;
    public static final int PERMISSION_SETTING_PUBLIC = 4;

    /**
     * isStudyCompleted is true only when completeStatus is exactly 1; the initial 0 counts as not
     * completed.
     */
    public static final int PROGRAM_STUDY_COMPLETED = 1;

    //直播状态 0预约 10直播 11直播结束
    public static final int LIVE_STATUS_FORECAST = 0;
    public static final int LIVE_STATUS_LIVING = 10;
    public static final int LIVE_STATUS_LIVE_END = 11;


    /**
     * contentType starts at 0, which matches neither CONTENT_TYPE_GROUP nor CONTENT_TYPE_TEACHER.
     */
    public static final int CONTENT_TYPE_GROUP = 1;//圈子
    public static final int CONTENT_TYPE_TEACHER = 2;//教师


    private String coverUrl; //课程封面

    private long videoId; //课程id

    private int unitId; //系列id

    private String videoName;

    private int ratingCount;

    private int starSum; //系列得分总分

    private int deleteStatus; //删除标记，1为已删除
    /**
     * 内容状态，0正常
     */
    private int currentStatus;

    private String unitName;

    private UserBaseInfoVo createUserInfo; //创建人信息

    private int playCount;

    private int reserveCount;//预约数


    /**
     * 直播状态: 0预告，10直播中，11直播结束
     */
    private int liveStatus;//直播状态

    private String liveStartDate;
    private String liveEndDate;


    /**
     * update copies this value as it is, so a -1 on the source stays -1 here.
     */
    private long contentDuration = -1; //课程时长，默认-1

    private String forecastEndDate; //直播预告，结束日期

    private String forecastStartDate; //直播预告，开始日期

    private int liveCount; //课程中直播数

    /**
     * 内容权限：1私密、2圈子成员、4公开
     */
    private int permissionSetting;

    private int contentType;

    private boolean isSelected;//是否选中
    private int index;//用于显示序号

    /**
     * 用户学习时间
     */
    private long studyTime;

    /**
     * 是否完成课程
     */
    private int completeStatus;
    /**
     * mediaTotalTime starts at 0, and update does not copy it.
     */
    private long mediaTotalTime;//课程总时长


    /**
     * 是否在精选留言板
     */
    private boolean isInBoard;

    /**
     * 下载状态
     */
    private int downloadStatus;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public String getForecastEndDate() {
        return forecastEndDate;
    }

    public void setForecastEndDate(String forecastEndDate) {
        this.forecastEndDate = forecastEndDate;
    }

    public String getForecastStartDate() {
        return forecastStartDate;
    }

    public void setForecastStartDate(String forecastStartDate) {
        this.forecastStartDate = forecastStartDate;
    }

    public String getLiveEndDate() {
        return liveEndDate;
    }

    public void setLiveEndDate(String liveEndDate) {
        this.liveEndDate = liveEndDate;
    }

    public String getLiveStartDate() {
        return liveStartDate;
    }

    public void setLiveStartDate(String liveStartDate) {
        this.liveStartDate = liveStartDate;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    /**
     * liveStatus starts at 0, which equals LIVE_STATUS_FORECAST, so an item whose status was never
     * set reads as a forecast.
     */
    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getReserveCount() {
        return reserveCount;
    }

    public void setReserveCount(int reserveCount) {
        this.reserveCount = reserveCount;
    }


    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }


    public UserBaseInfoVo getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(UserBaseInfoVo createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }


    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public int getStarSum() {
        return starSum;
    }

    public void setStarSum(int starSum) {
        this.starSum = starSum;
    }

    /**
     * Only exactly 1 counts as deleted; 0 and every other value read as present.
     */
    public boolean isDeleted() {
        return deleteStatus == 1;
    }


    /**
     * Getter method for property <tt>currentStatus</tt>.
     *
     * @return property value of currentStatus
     */
    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Setter method for property <tt>currentStatus</tt>.
     *
     * @param currentStatus value to be assigned to property currentStatus
     */
    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * 内容状态是否正常
     *
     */
    public boolean isValidContent() {
        // Only 0 is valid. Any other status, positive or negative, fails this check and also makes
        // isCanPlay false.
        return currentStatus == 0;
    }

    /**
     * Getter method for property <tt>contentType</tt>.
     *
     * @return property value of contentType
     */
    public int getContentType() {
        return contentType;
    }

    /**
     * Setter method for property <tt>contentType</tt>.
     *
     * @param contentType value to be assigned to property contentType
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    /**
     * Getter method for property <tt>permissionSetting</tt>.
     *
     * @return property value of permissionSetting
     */
    public int getPermissionSetting() {
        return permissionSetting;
    }

    /**
     * Setter method for property <tt>permissionSetting</tt>.
     *
     * @param permissionSetting value to be assigned to property permissionSetting
     */
    public void setPermissionSetting(int permissionSetting) {
        this.permissionSetting = permissionSetting;
    }

    /**
     * Getter method for property <tt>isSelected</tt>.
     *
     * @return property value of isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Setter method for property <tt>isSelected</tt>.
     *
     * @param selected value to be assigned to property isSelected
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Getter method for property <tt>index</tt>.
     *
     * @return property value of index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Setter method for property <tt>index</tt>.
     *
     * @param index value to be assigned to property index
     */
    public void setIndex(int index) {
        this.index = index;
    }


    /**
     * Getter method for property <tt>studyTime</tt>.
     *
     * @return property value of studyTime
     */
    public long getStudyTime() {
        return studyTime;
    }

    /**
     * Setter method for property <tt>studyTime</tt>.
     *
     * @param studyTime value to be assigned to property studyTime
     */
    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    /**
     * Getter method for property <tt>contentDuration</tt>.
     *
     * @return property value of contentDuration
     */
    public long getContentDuration() {
        return contentDuration;
    }

    /**
     * Setter method for property <tt>contentDuration</tt>.
     *
     * @param contentDuration value to be assigned to property contentDuration
     */
    public void setContentDuration(long contentDuration) {
        this.contentDuration = contentDuration;
    }

    /**
     * Getter method for property <tt>isInBoard</tt>.
     *
     * @return property value of isInBoard
     */
    public boolean isInBoard() {
        return isInBoard;
    }

    /**
     * Setter method for property <tt>isInBoard</tt>.
     *
     * @param inBoard value to be assigned to property isInBoard
     */
    public void setInBoard(boolean inBoard) {
        isInBoard = inBoard;
    }

    /**
     * Getter method for property <tt>completeStatus</tt>.
     *
     * @return property value of completeStatus
     */
    public int getCompleteStatus() {
        return completeStatus;
    }

    /**
     * Setter method for property <tt>completeStatus</tt>.
     *
     * @param completeStatus value to be assigned to property completeStatus
     */
    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    /**
     * 是否公开
     *
     */
    public boolean isPublic() {
        return PERMISSION_SETTING_PUBLIC == permissionSetting;
    }

    /**
     * 能否看：直播结束、公开、内容正常且未删除
     *
     */
    public boolean isCanPlay() {
        // All four checks must hold. A public, valid, undeleted item that is live now (10) or
        // still a forecast (0) returns false; only status 11 passes. The checks have no side
        // effects, so their order does not change the result.
        return LIVE_STATUS_LIVE_END == liveStatus && isPublic() && isValidContent() && !isDeleted();
    }

    /**
     * 是否完课
     *
     */
    public boolean isStudyCompleted() {
        return PROGRAM_STUDY_COMPLETED == completeStatus;
    }

    /**
     * Getter method for property <tt>downloadStatus</tt>.
     *
     * @return property value of downloadStatus
     */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Setter method for property <tt>downloadStatus</tt>.
     *
     * @param downloadStatus value to be assigned to property downloadStatus
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Getter method for property <tt>mediaTotalTime</tt>.
     *
     * @return property value of mediaTotalTime
     */
    public long getMediaTotalTime() {
        return mediaTotalTime;
    }

    /**
     * Setter method for property <tt>mediaTotalTime</tt>.
     *
     * @param mediaTotalTime value to be assigned to property mediaTotalTime
     */
    public void setMediaTotalTime(long mediaTotalTime) {
        this.mediaTotalTime = mediaTotalTime;
    }

    /**
     *  从另一条目复制字段
     */
    public void update(ContentListItemVo vo) {
        // This copies every field of vo except completeStatus and mediaTotalTime, which keep this
        // item's own values. vo must not be null, since its fields are read directly.
        setVideoId(vo.videoId);
        setContentType(vo.contentType);
        // Index and selection are overwritten too, so this item takes on vo's display position and
        // selected state.
        setIndex(vo.index);
        setSelected(vo.isSelected);
        setCoverUrl(vo.coverUrl);
        // Only the reference is copied, so both items then share the same UserBaseInfoVo object.
        setCreateUserInfo(vo.createUserInfo);
        setCurrentStatus(vo.currentStatus);
        setDeleteStatus(vo.deleteStatus);
        setForecastEndDate(vo.forecastEndDate);
        setForecastStartDate(vo.forecastStartDate);
        setLiveCount(vo.liveCount);
        setVideoName(vo.videoName);
        setUnitName(vo.unitName);
        setUnitId(vo.unitId);
        setStarSum(vo.starSum);
        setReserveCount(vo.reserveCount);
        setRatingCount(vo.ratingCount);
        setPlayCount(vo.playCount);
        setPermissionSetting(vo.permissionSetting);
        setLiveStatus(vo.liveStatus);
        setLiveStartDate(vo.liveStartDate);
        setLiveEndDate(vo.liveEndDate);
        setContentDuration(vo.contentDuration);
        setStudyTime(vo.studyTime);
        setInBoard(vo.isInBoard);
        setDownloadStatus(vo.downloadStatus);
    }

}
