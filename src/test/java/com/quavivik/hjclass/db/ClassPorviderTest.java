/*
 * Checks that rows written through the app's ContentResolver and rows written through a directly
 * built ClassPorvider land in the same tables, so raw joins, row-limited queries, existence checks
 * and item-URI updates all see each other's writes. The first test stores two lessons and one
 * download, then reads them back by raw SQL and by query. The second test inserts two study
 * records, changes one through its item URI and deletes both by user.
 */
package com.quavivik.hjclass.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ClassDbUris;
import common.ClassProviderUris;
import common.MessageContract;

/** The app's database (DataBaseHelper's scripts) as the screens reach it through ClassPorvider. */
@RunWith(RobolectricTestRunner.class)
public class ClassPorviderTest {

    /**
     * Builds one lesson row for user 7 in class 100. The name is derived from num, so num 2 gives
     * 第2课, and is_lock is stored as the text false.
     */
    private static ContentValues lesson(int lessonId, int num) {
        ContentValues v = new ContentValues();
        v.put("user_id", "7");
        v.put("class_id", "100");
        v.put("lesson_id", lessonId);
        v.put("lesson_num", num);
        v.put("lesson_name", "第" + num + "课");
        v.put("is_lock", "false");
        return v;
    }

    @Test
    public void lessonsStoredThroughTheResolverAreReadByTheScreensQueries() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // bulkInsert answers the number of rows it stored, so two values must give 2.
        assertEquals(2, resolver.bulkInsert(ClassProviderUris.LESSON_URI, new ContentValues[]{lesson(11, 1), lesson(12, 2)}));

        // A second provider instance, made without the resolver, still reads the rows written
        // above, which shows both paths reach the same tables.
        ClassPorvider provider = new ClassPorvider();
        ContentValues download = new ContentValues();
        download.put("user_id", "7");
        download.put("lesson_id", 12);
        download.put("download_status", 305);
        download.put("prompted", 1);
        provider.insert(ClassProviderUris.DOWNLOAD_URI, download);

        // LessonListLoader's join of lessons and downloads
        Cursor c = provider.rawQuery("  select a.*, b.prompted , b.download_status from tlesson_info a left join tdownload b"
                + " on (a.user_id=b.user_id and a.lesson_id=b.lesson_id) where a.class_id=? ", new String[]{"100"});
        // The left join keeps both lessons even though only lesson 12 has a download row; lesson
        // 11's download columns come back null.
        assertEquals(2, c.getCount());
        // The assertion relies on position 1 being lesson 12, whose download_status 305 comes from
        // the download inserted above.
        c.moveToPosition(1);
        assertEquals(305, c.getInt(c.getColumnIndex("download_status")));
        c.close();

        // the last argument of query is a row limit
        c = provider.query(ClassProviderUris.LESSON_URI, null, "class_id=? order by _id asc", new String[]{"100"}, "1");
        // With the limit "1", only one of the two class-100 lessons comes back.
        assertEquals(1, c.getCount());
        c.close();
        // isDataExist is true here because of the download row for lesson 12 inserted through
        // DOWNLOAD_URI.
        assertTrue(provider.isDataExist(ClassProviderUris.DOWNLOAD_URI, "lesson_id=?", new String[]{"12"}));
        // The count reads tclass_download by name, so it passes only if DOWNLOAD_URI writes to
        // that table; the one 305 row gives a count of 1.
        c = provider.rawQuery("select count(*) as count from tclass_download where user_id=? and download_status=305", new String[]{"7"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void anItemUriChangesOnlyItsRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("user_id", "7");
        v.put("lesson_id", 11);
        v.put("study_time", 30);
        // The returned URI carries the new row's id, which parseId reads back for the item URI
        // below.
        Uri first = resolver.insert(ClassDbUris.STUDY_RECORD_URI, v);
        // Reusing v with only lesson_id changed makes a second record for the same user, also with
        // study_time 30.
        v.put("lesson_id", 12);
        resolver.insert(ClassDbUris.STUDY_RECORD_URI, v);

        ContentValues change = new ContentValues();
        change.put("study_time", 90);
        // The item URI is STUDY_RECORD_ITEM_URI with the first row's id appended, and the update
        // must touch exactly that one row.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(ClassDbUris.STUDY_RECORD_ITEM_URI, ContentUris.parseId(first)), change, null, null));
        // Reading through STUDY_PROGRESS_URI finds the changed row, so that URI and
        // STUDY_RECORD_URI reach the same rows; only lesson 11 has 90.
        Cursor c = resolver.query(ClassProviderUris.STUDY_PROGRESS_URI, null, "study_time=?", new String[]{"90"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(11, c.getInt(c.getColumnIndex("lesson_id")));
        c.close();

        // Both records belong to user 7, so the delete answers 2.
        assertEquals(2, resolver.delete(ClassDbUris.STUDY_RECORD_URI, "user_id=?", new String[]{"7"}));
        // With a null selection, isDataExist looks at the whole message table, which this test
        // expects to have no rows.
        assertFalse(new ClassPorvider().isDataExist(MessageContract.CONTENT_URI, null, null));
    }
}
