package o;

/** The H5 courseware of a live room: its id, address, version and the courseware service's business id. */
public class H5PPTVo {
    private final String pptId;
    private final String pptUrl;
    private final String pptVersion;
    private final String bizId;

    public H5PPTVo(String pptId, String pptUrl, String pptVersion, String bizId) {
        this.pptId = pptId;
        this.pptUrl = pptUrl;
        this.pptVersion = pptVersion;
        this.bizId = bizId;
    }

    public String getPptId() { return pptId; }
    public String getPptUrl() { return pptUrl; }
    public String getPptVersion() { return pptVersion; }
    public String getBizId() { return bizId; }
}
