package common;

import android.content.Context;

import com.quavivik.note.mgn.NoteManager;

import java.util.Hashtable;

/** Form parameters of the note service's requests; each carries the signed-in user. */
public final class NoteRequestBuilder {
    private NoteRequestBuilder() {
    }

    private static Hashtable<String, String> userParams() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("token", NoteManager.getInstance().getToken());
        params.put("user_id", NoteManager.getInstance().getUserId());
        return params;
    }

    /** A private-note sync: the changed notes as a JSON array, the last server time, the class. */
    public static Hashtable<String, String> createSyncBody(Context context, String noteList, String serverTime,
            String classId) {
        Hashtable<String, String> params = userParams();
        params.put("note_list", noteList);
        params.put("syn_servertime", serverTime);
        params.put("class_id", classId);
        return params;
    }
}
