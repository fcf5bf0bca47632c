package core;

/** The live room's request to open the rating of a live: its content id and whether I am in the same programme. */
public class MessageRequest {
    private String contentId;
    private boolean sameProgram;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isSameProgram() {
        return sameProgram;
    }

    public void setSameProgram(boolean sameProgram) {
        this.sameProgram = sameProgram;
    }
}
