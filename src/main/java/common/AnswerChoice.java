package common;

import org.json.JSONException;
import org.json.JSONObject;

/** One answer to the quiz: the chosen index, the quiz it belongs to and who gave it. */
public class AnswerChoice {
    private int option = -1;
    private String id;
    private String source;
    private String userId;
    private String userName;

    /** The answer as sent to the class: {"id": quizId, "key": quizKey, "answer": index}; empty for no choice. */
    public static String buildResult(int quizId, String quizKey, int select) {
        if (select < 0) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", quizId);
            if (quizKey != null) {
                json.put("key", quizKey);
            }
            json.put("answer", select);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getChoiceIndex() {
        return option;
    }

    public void setChoice(int choice) {
        this.option = choice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
