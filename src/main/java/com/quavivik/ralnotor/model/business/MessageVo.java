package com.quavivik.ralnotor.model.business;

public class MessageVo {
    public static int CATEGORY;
    public static int DOMAIN;
    private com.quavivik.ralnotor.model.business.Category mGetCategory;
    public com.quavivik.ralnotor.model.business.Category getCategory() {
        if (mGetCategory == null) mGetCategory = new com.quavivik.ralnotor.model.business.Category();
        return mGetCategory;
    }
    public String getContent() {
        return null;
    }
    public int getContentType() {
        return 0;
    }
    public long getCreateTime() {
        return 0L;
    }
    public boolean getFromDomain() {
        return false;
    }
    public int getFromId() {
        return 0;
    }
    private com.quavivik.ralnotor.model.business.UserInfoVo mGetFromObject;
    public com.quavivik.ralnotor.model.business.UserInfoVo getFromObject() {
        if (mGetFromObject == null) mGetFromObject = new com.quavivik.ralnotor.model.business.UserInfoVo();
        return mGetFromObject;
    }
    public int getId() {
        return 0;
    }
    public Object getNoticeId() {
        return null;
    }
    public int getOperatorId() {
        return 0;
    }
    public java.lang.Object getOperatorTime() {
        return null;
    }
    public java.lang.Object getProperty() {
        return null;
    }
    private com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS mGetSendStatus;
    public com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS getSendStatus() {
        if (mGetSendStatus == null) mGetSendStatus = new com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS();
        return mGetSendStatus;
    }
    public int getServerMsgId() {
        return 0;
    }
    public String getSubSn() {
        return null;
    }
    private com.quavivik.ralnotor.model.business.SubjectDomain mGetSubjectDomain;
    public com.quavivik.ralnotor.model.business.SubjectDomain getSubjectDomain() {
        if (mGetSubjectDomain == null) mGetSubjectDomain = new com.quavivik.ralnotor.model.business.SubjectDomain();
        return mGetSubjectDomain;
    }
    public long getSubjectId() {
        return 0L;
    }
    public int getVoicePlayStatus() {
        return 0;
    }
    public java.lang.String setContent(java.lang.String a0) {
        return null;
    }
    public void setContentBy(int a0) {}
    public void setContentByte(byte[] a0) {}
    public void setContentObject(com.quavivik.ralnotor.business.message.vo.PictureVo a0) {}
    public void setContentObject(com.quavivik.ralnotor.business.message.vo.RewardTipVo a0) {}
    public void setContentObject(com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo a0) {}
    public void setContentType(int a0) {}
    public void setCreateTime(long a0) {}
    public void setFromId(int a0) {}
    public void setFromId(long a0) {}
    public void setFromObject(com.quavivik.ralnotor.model.business.UserInfoVo a0) {}
    public void setOperatorId(boolean a0) {}
    public void setOperatorId(int a0) {}
    public void setOperatorId(java.lang.Object a0) {}
    public Object setOperatorTime(java.lang.Object a0) {
        return null;
    }
    public void setProperty(java.lang.Object a0) {}
    public void setReadStatus(com.quavivik.ralnotor.model.business.MessageVo.READSTATUS a0) {}
    public void setSendStatus(com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS a0) {}
    public void setServerMsgId(int a0) {}
    public void setServerMsgId(long a0) {}
    public void setSubSn(java.lang.String a0) {}
    public void setSubjectId(long a0) {}
    public void setToId(long a0) {}
    public void setVoicePlayStatus(int a0) {}
    public static class SENDSTATUS {
        public static com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS Err;
        public static com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS Ing;
        public static com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS Succ;
        public static com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS UploadFail;
        public static com.quavivik.ralnotor.model.business.MessageVo.SENDSTATUS Uploading;
    }
    public enum DOMAIN {
        ;
    }
    public enum READSTATUS {
        Read;
    }
    public enum CATEGORY {
        ;
    }
    public enum SUBSN {
        LOCALOTHEROPERATION, SLIP_DOWN, STARTSN;
        public int getValue() {
            return ordinal();
        }
    }
    public enum PROPERTY {
        Normal, Recall, Recalling;
    }
}
