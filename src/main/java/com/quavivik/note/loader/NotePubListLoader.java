package com.quavivik.note.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.quavivik.note.model.NotePubBean;

import java.util.ArrayList;

import common.ApiEndpoints;
import common.NoteHttpHelper;
import common.NoteRequestBuilder;
import common.NoteUris;

/**
 * The notes of a class (or one lesson) for its lists. Type 2, everyone's notes: a page is fetched
 * from the note service and kept in the note store's public notes (page 1 replaces what was kept);
 * the kept notes come back as a cursor, so they also show without a network. Type 1, the user's
 * own notes: those in the note store (the private sync keeps them), deleted ones left out.
 */
public class NotePubListLoader extends AsyncTaskLoader<Cursor> {
    public static final int PAGE_SIZE = 10;
    public static final int TYPE_MY_NOTES = 1;

    private final String classId;
    private final String lessonId;
    private final int page;
    private final String keyword;
    private final int type;
    private boolean showMore;

    public NotePubListLoader(Context context, String classId, String lessonId, int page, String keyword, int type) {
        super(context);
        this.classId = classId == null ? "" : classId;
        this.lessonId = lessonId;
        this.page = page;
        this.keyword = keyword;
        this.type = type;
    }

    /** The last page was full, so there may be more. */
    public boolean isShowMore() {
        return showMore;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        ContentResolver resolver = getContext().getContentResolver();
        if (type == TYPE_MY_NOTES) {
            String user = com.quavivik.note.mgn.NoteManager.getInstance().getUserId();
            if (TextUtils.isEmpty(lessonId)) {
                return resolver.query(NoteUris.MY_NOTES_URI, null, "action != ? and class_id = ? and note_owner_id = ?",
                        new String[]{"2", classId, user}, "note_last_edite_time desc");
            }
            return resolver.query(NoteUris.MY_NOTES_URI, null, "action != ? and class_id = ? and class_lesson_id = ? and note_owner_id = ?",
                    new String[]{"2", classId, lessonId, user}, "note_last_edite_time desc");
        }
        String result = NoteHttpHelper.post(ApiEndpoints.PUB_LIST_URL,
                NoteHttpHelper.encodeParams(NoteRequestBuilder.buildListParams(classId, lessonId, page, keyword, type)), getContext());
        if (NotePubBean.getStatus(result)) {
            ArrayList<NotePubBean> notes = NotePubBean.parse(result);
            if (page == 1) {
                resolver.delete(NoteUris.OUR_NOTES_URI, "class_id = ?", new String[]{classId});
            }
            for (NotePubBean note : notes) {
                resolver.insert(NoteUris.OUR_NOTES_URI, NotePubBean.toContentValues(note));
            }
            showMore = notes.size() >= PAGE_SIZE;
        }
        if (TextUtils.isEmpty(lessonId)) {
            return resolver.query(NoteUris.OUR_NOTES_URI, null, "class_id = ?", new String[]{classId}, null);
        }
        return resolver.query(NoteUris.OUR_NOTES_URI, null, "class_id = ? and class_lesson_id = ?", new String[]{classId, lessonId}, null);
    }
}
