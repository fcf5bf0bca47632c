package common;

public class AnswerChoice {
    public static String buildResult(int a0, java.lang.String a1, int a2) {
        return null;
    }
    public void setChoice(int a0) {}
    public void setId(java.lang.String a0) {}
    public void setSource(java.lang.String a0) {}
}
