package com.quavivik.ralnotor.business.message.vo;

/** The file of a file message: a group's file, its id, name, size (bytes) and address. */
public class GroupFileVo {
    private int groupId;
    private long fileId;
    private String fileName;
    private long fileSize;
    private String fileUrl;

    public GroupFileVo(int groupId, long fileId, String fileName, long fileSize, String fileUrl) {
        this.groupId = groupId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
    }

    public int getGroupId() { return groupId; }
    public long getFileId() { return fileId; }
    public String getFileName() { return fileName; }
    public long getFileSize() { return fileSize; }
    public String getFileUrl() { return fileUrl; }
}
