/*
 * Tests how OCSManager reads lessons: a local index.xml from a folder, a missing or malformed
 * index, and a cloud lesson obtained through DecryptManager. LESSON is the shared document, with
 * three pages at 0, 30 and 60 s of 90 s audio, layers, an image with a hover trigger and a text
 * element. Each test starts from a released OCSManager holding one lesson item. The cloud test
 * also checks that DecryptManager caches a good answer and that its offline check notices when the
 * server's courseware id changes.
 */
package com.quavivik.ocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import common.OCSManager;
import shared.DecryptManager;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OCSManagerTest {

    /**
     * Three pages start at 0, 30 and 60 s of a 90 s track; p2 has forward turned off, a hidden
     * layer l2, and an image in l1 whose hover trigger shows l2.
     */
    public static final String LESSON = "<lesson mediaType='audio' media='index.hjmp3' duration='90' width='1024' height='640'"
            + " versionCode='1' versionName='1.5'>"
            + "<story id='s1'>"
            + "<page id='p1' type='intro' start='0'/>"
            + "<page id='p2' start='30' forward='false'>"
            + "<layer id='l1'><ele id='e1' type='image' x='10' y='20' width='100' height='50' url='a.png' link='www.example.org'>"
            + "<trigger id='t1' condition='hover'><action type='show_layer' target='l2'/></trigger></ele></layer>"
            + "<layer id='l2' visible='false'><ele id='e2' type='txt'><content>你好</content></ele></layer>"
            + "</page>"
            + "<page id='p3' type='question' start='60'/>"
            + "</story></lesson>";

    /** LESSON on the courseware service as a cloud lesson, with the picture it names on its element host. */
    public static void putCloudLesson(StubServer server, int lessonId, int coursewareId) {
        // This helper is also used by the player view tests; the picture is a real 10×5 PNG
        // encode, so a.png decodes when fetched from the files map.
        OcsEndpoints.putLesson(server, lessonId, coursewareId, LESSON);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(10, 5, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        OcsEndpoints.files(server).put("a.png", png.toByteArray());
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OCSItemEntity item;

    @Before
    public void setUp() {
        item = new OCSItemEntity();
        item.mUserID = "7";
        item.mLessonID = 151673;
        item.mXUserSign = "sign-7";
        item.mXTenantID = "1";
        OCSManager.getInstance().release();
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));
    }

    @Test
    public void localLessonIsReadFromItsFolder() throws Exception {
        File dir = tmp.newFolder("151673");
        Files.write(new File(dir, "index.xml").toPath(), LESSON.getBytes(StandardCharsets.UTF_8));
        item.mVersion = "3";
        item.mMediaPath = dir.getPath();

        OCSManager m = OCSManager.getInstance();
        // 0 is the success result of parseLocalXml.
        assertEquals(0, m.parseLocalXml(dir.getPath(), "index.xml"));

        LessonInfo info = m.getLessonInfo();
        assertEquals(MediaType.AUDIO, info.getLessonMediaType());
        assertEquals(1024, (int) info.getStyle().getWidth());
        assertEquals(1.5, info.getVersionName(), 0);
        assertEquals(3, m.getPageCount());
        assertEquals(PageType.INTRO, m.getPageInfo(0).getType());
        assertEquals(PageType.QUESTION, m.getPageInfo(2).getType());
        // a page lasts until the next one starts; the last one until the end of the media
        assertEquals(30000, m.getPageTime(1).startTime);
        assertEquals(60000, m.getPageTime(1).endTime);
        assertEquals(90000, m.getPageTime(2).endTime);
        assertEquals(1, m.getPageIndex(45000, true));
        assertEquals(2, m.getPageIndex("p3"));

        // Layers come back in document order in the slide list, so index 0 is l1 and index 1 is
        // the hidden l2.
        PageInfo page = m.getPageInfo(1);
        assertFalse(page.getPageForwardEnabled());
        assertFalse(page.getSlideListInfo().get(1).getVisible());
        ElementInfo pic = page.getSlideListInfo().get(0).getElementListInfo().get(0);
        assertEquals("www.example.org", pic.getImage().getLinkUrl());
        assertEquals(50, (int) pic.getStyle().getHeight());
        Trigger trigger = pic.getStyle().getTriggers().get(0);
        assertEquals(TriggerConditionType.HOVER, trigger.getTriggerConditionInfo().getConditionType());
        assertEquals(TriggerActionType.SHOW_LAYER, trigger.getActionList().get(0).getActionType());
        assertEquals("l2", trigger.getActionList().get(0).getTargetId());
        assertEquals("你好", page.getSlideListInfo().get(1).getElementListInfo().get(0).getTxt().getContent());
    }

    @Test
    public void missingOrBrokenIndexIsAnError() throws Exception {
        File dir = tmp.newFolder("x");
        // An absent file and a document whose root is not a lesson give two distinct error codes.
        assertEquals(OCSManager.ERROR_NO_FILE, OCSManager.getInstance().parseLocalXml(dir.getPath(), "index.xml"));
        Files.write(new File(dir, "index.xml").toPath(), "<page/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(OCSManager.ERROR_BAD_DOCUMENT, OCSManager.getInstance().parseLocalXml(dir.getPath(), "index.xml"));
    }

    @Test
    public void cloudLessonIsFetchedKeptAndCheckedOffline() {
        StubServer server = StubServer.shared();
        // The server accepts only sign-7 for user 7; the returned Lesson handle lets the test
        // change the courseware id later.
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        OcsEndpoints.Lesson lesson = OcsEndpoints.putLesson(server, 151673, 11, LESSON);
        item.mVersion = "5";
        item.mIsOnline = true;
        DecryptManager dm = DecryptManager.getInstance();

        // A wrong sign comes back as a status of -888 in the result rather than as a thrown error.
        OCSDecryptData bad = dm.requestDecryptData("7", 151673, "old-sign", "1");
        assertEquals(-888, bad.status);

        OCSDecryptData data = dm.requestDecryptData("7", 151673, "sign-7", "1");
        assertEquals(0, data.status);
        // The decrypted payload must be handed to OCSManager before parseCourseware, which builds
        // the pages from it.
        OCSManager.getInstance().setDecryptData(data.data);
        assertEquals(0, OCSManager.getInstance().parseCourseware());
        assertEquals(3, OCSManager.getInstance().getPageCount());
        assertEquals(11, OCSManager.getInstance().getCourseware().coursewareId);

        // the good answer is kept for offline play, and stays current until the courseware changes
        assertEquals(0, dm.getCachedDecryptData("7", 151673, "sign-7", "1").status);
        assertEquals(0, dm.checkOfflineData("7", 151673, "sign-7", "1").status);
        lesson.coursewareId = 12;
        // Once the server reports courseware 12 instead of 11, the offline check returns -994 even
        // though a good answer is cached.
        assertEquals(-994, dm.checkOfflineData("7", 151673, "sign-7", "1").status);
        dm.clearCache("7", 151673);
        // After clearCache the stored answer is gone, so the cache lookup no longer reports
        // success.
        assertTrue(dm.getCachedDecryptData("7", 151673, "sign-7", "1").status != 0);
    }
}
