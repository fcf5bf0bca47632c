package com.quavivik.note.mgn;

/** The signed-in user as the note screens see it; the class list sets it after sign-in. */
public class NoteManager {
    private static final NoteManager INSTANCE = new NoteManager();

    private String userId = "";
    private String userName = "";
    private String token = "";

    public static NoteManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
