/*
 * Keeps the favourite sticker list as one JSON text in private preferences, always read whole into
 * a fresh list and written back whole. favoriteEmoticons parses the stored array on each call;
 * deleteFavoriteEmoticons reads, filters and rewrites it on a new thread while holding the
 * instance lock, the same lock favoriteEmoticons takes, so a read never meets a half-done rewrite.
 * The rewrite's outcome is posted to the main thread through a handler bound to the main looper.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The stickers the user added (favourites), kept in the preferences "emoticon" under "favorites" as a
 * JSON list of {"id", "url"}, newest first.
 */
public final class EmoticonRepository {
    /**
     * The one shared object; the constructor is private, so every caller goes through this field.
     */
    public static final EmoticonRepository instance = new EmoticonRepository();
    private static final String KEY = "favorites";
    private final Handler main = new Handler(Looper.getMainLooper());

    private EmoticonRepository() {
    }

    private SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("emoticon", Context.MODE_PRIVATE);
    }

    public synchronized List<Emoticon> favoriteEmoticons() {
        List<Emoticon> list = new ArrayList<>();
        try {
            // The "[]" default makes a never-written key read as an empty list rather than an
            // error.
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // "id" is required (getString throws when it is missing) while "url" falls back to
                // "" through optString.
                list.add(new Emoticon(o.getString("id"), o.optString("url")));
            }
        } catch (JSONException e) {
            // One bad entry empties the whole result, so entries parsed before it are never handed
            // out alone.
            list.clear();
        }
        return list;
    }

    /** Removes the stickers off the main thread; the callback (on the main thread) tells whether it was stored. */
    public void deleteFavoriteEmoticons(final List<Emoticon> delete, final Function1<? super Boolean, Unit> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean stored;
                synchronized (EmoticonRepository.this) {
                    List<Emoticon> keep = favoriteEmoticons();
                    // removeAll matches through Emoticon's equals, so which entries go depends on
                    // how that type compares.
                    keep.removeAll(delete);
                    JSONArray array = new JSONArray();
                    try {
                        for (Emoticon e : keep) {
                            array.put(new JSONObject().put("id", e.getId()).put("url", e.getUrl()));
                        }
                        // commit writes synchronously and returns whether it succeeded, which
                        // becomes the flag given to the callback; blocking is acceptable here
                        // because this runs off the main thread.
                        stored = prefs().edit().putString(KEY, array.toString()).commit();
                    } catch (JSONException e) {
                        stored = false;
                    }
                }
                final boolean result = stored;
                main.post(() -> callback.invoke(result));
            }
        }, "emoticon-delete").start();
    }
}
