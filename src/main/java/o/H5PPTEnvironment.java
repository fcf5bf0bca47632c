package o;

import com.google.gson.annotations.SerializedName;

/** What the H5 player is told when it asks for its environment: courseware, group, user, page, mode. */
public class H5PPTEnvironment {
    @SerializedName("ppt_info")
    private H5PPTInfo pptInfo;
    @SerializedName("group_id")
    private int groupId;
    private int mode;
    @SerializedName("user_id")
    private int userId;
    private int page;

    public void setPptInfo(H5PPTInfo pptInfo) { this.pptInfo = pptInfo; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public void setMode(int mode) { this.mode = mode; }
    public void setUserId(int userId) { this.userId = userId; }
    public void setPage(int page) { this.page = page; }
}
