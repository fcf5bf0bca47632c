/*
 * Carries four courseware strings that Gson writes as JSON under the snake_case keys named in the
 * annotations; setters fill them one at a time, and nothing in the class reads them back.
 */
package o;

import com.google.gson.annotations.SerializedName;

/** The courseware part of the environment the H5 player asks for. */
public class H5PPTInfo {
    @SerializedName("ppt_id")
    private String pptId;
    @SerializedName("ppt_url")
    private String pptUrl;
    @SerializedName("ppt_version")
    private String pptVersion;
    @SerializedName("biz_id")
    private String bizId;

    public void setPptId(String pptId) { this.pptId = pptId; }
    public void setPptUrl(String pptUrl) { this.pptUrl = pptUrl; }
    public void setPptVersion(String pptVersion) { this.pptVersion = pptVersion; }
    public void setBizId(String bizId) { this.bizId = bizId; }
}
