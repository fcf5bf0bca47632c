package com.quavivik.note.mgn;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.quavivik.note.R;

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

    /** The app's classes of its users (the class list stores them, with the trial flag is_exp_class). */
    private static final Uri CLASS_URI = Uri.parse("content://com.quavivik.hjclass/tclass");

    /**
     * Whether the user has bought the class: it is one of the user's classes as the app stored them
     * and not a trial ("is_exp_class" "true"). If not, the learner is told so.
     */
    public boolean isBuy(Context context, String classId) {
        boolean bought = false;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CLASS_URI, new String[]{"is_exp_class"},
                    "user_id=? and class_id=?", new String[]{userId, classId}, null);
            while (c != null && c.moveToNext()) {
                if (!"true".equalsIgnoreCase(c.getString(0))) {
                    bought = true;
                }
            }
        } catch (Exception e) {
            bought = false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (!bought) {
            Toast.makeText(context, R.string.note_need_buy, Toast.LENGTH_SHORT).show();
        }
        return bought;
    }
}
