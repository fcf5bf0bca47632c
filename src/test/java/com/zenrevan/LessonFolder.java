/*
 * Writes a lesson folder to disk: index.xml from XML, two PNGs, a one-entry subtitle JSON file,
 * and two sound files whose durations are registered with ShadowMediaPlayer. The XML has five
 * pages: a timed page with text, picture, audio and timer; a writing page; a choice question; a
 * fill question; and a summary page. Other tests rely on its values, for example page 2's 01:00
 * timestamp, question ids q1/q2, and the {user} placeholder in page 1's text.
 */
package com.zenrevan;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A real version 4 lesson folder on disk: index.xml, pictures, sounds, main media, subtitles. */
public final class LessonFolder {
    /**
     * Lesson duration is 120 s. Pages 1 and 2 carry timestamps 00:30 and 01:00, and the player
     * tests expect page 2 after 40 s and the question page after 70 s. Pages 3 and 4 are pagetype
     * 1 with questions q1 (answer "2") and q2 (answer "hello|world"). ZenreVanActivityTest expects
     * {user} to show as the user name.
     */
    public static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lesson>\n"
            + " <version number=\"4\" duration=\"120\" subtitle=\"第一课 问候\" media=\"audio\"/>\n"
            + " <page pageindex=\"1\" timestamp=\"00:30\" pagetitle=\"开始\" backgroundurl=\"bg.png\" compatible-pageindex=\"bg.png\">\n"
            + "  <ele type=\"text\" x=\"100\" y=\"50\" width=\"400\" height=\"60\"><content><![CDATA[<P ALIGN=\"CENTER\">你好，{user}</P>]]></content></ele>\n"
            + "  <ele type=\"pic\" x=\"100\" y=\"200\" width=\"200\" height=\"150\"><url>pic.png</url></ele>\n"
            + "  <ele type=\"audio\" x=\"500\" y=\"200\" mode=\"long\"><url>word.wav</url></ele>\n"
            + "  <ele type=\"timer\" x=\"10\" y=\"10\" stop=\"00:05\" delay=\"3\"/>\n"
            + " </page>\n"
            + " <page pageindex=\"2\" timestamp=\"01:00\" pagetitle=\"写一写\">\n"
            + "  <ele type=\"textarea\" x=\"0\" y=\"420\" width=\"600\" height=\"100\"><content>写下“你好”。</content></ele>\n"
            + "  <ele type=\"swf\" x=\"0\" y=\"0\" width=\"600\" height=\"400\"><url>write</url></ele>\n"
            + " </page>\n"
            + " <page pageindex=\"3\" pagetype=\"1\" pagetitle=\"选择\">\n"
            + "  <ele type=\"choice\" x=\"100\" y=\"100\" width=\"600\" height=\"400\" questionid=\"q1\" answer=\"2\">\n"
            + "   <ele type=\"question_title\"><content>哪个是问候语？</content></ele>\n"
            + "   <ele type=\"txt_option\"><content>再见</content></ele>\n"
            + "   <ele type=\"txt_option\"><content>你好</content></ele>\n"
            + "  </ele>\n"
            + " </page>\n"
            + " <page pageindex=\"4\" pagetype=\"1\" pagetitle=\"填空\">\n"
            + "  <ele type=\"fill\" x=\"100\" y=\"100\" width=\"600\" height=\"400\" questionid=\"q2\" answer=\"hello|world\">\n"
            + "   <ele type=\"question_title\"><content>请填空</content></ele>\n"
            + "  </ele>\n"
            + " </page>\n"
            + " <page pageindex=\"5\" pagetype=\"3\" pagetitle=\"总结\"><ele type=\"summary_page\"/></page>\n"
            + "</lesson>\n";

    /**
     * Only static members; the class is never instantiated.
     */
    private LessonFolder() {
    }

    /** Writes the lesson into dir and tells the media player stand-in the sounds' lengths. */
    public static File write(File dir) throws Exception {
        // The result of mkdirs is ignored, because the folder may already exist, as it does for
        // TemporaryFolder.newFolder.
        dir.mkdirs();
        write(new File(dir, "index.xml"), XML.getBytes(StandardCharsets.UTF_8));
        png(new File(dir, "bg.png"), Color.LTGRAY);
        png(new File(dir, "pic.png"), Color.BLUE);
        // One subtitle entry, from 00:29 to 00:59.
        write(new File(dir, "subtitle.sub"), ("[{\"text\":\"大家好\",\"index\":1,\"startTime\":\"00:29\",\"endTime\":\"00:59\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // word.wav is the file named by page 1's audio element. index.hjmp3 is given 120000 ms,
        // which matches the lesson's 120 s duration.
        for (String name : new String[]{"word.wav", "index.hjmp3"}) {
            File f = new File(dir, name);
            // ShadowMediaPlayer looks up MediaInfo by data source, keyed by this exact path
            // string, so the player must open the same path. The 0 is the preparation delay.
            write(f, new byte[44]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()),
                    new ShadowMediaPlayer.MediaInfo(name.equals("word.wav") ? 3000 : 120000, 0));
        }
        return dir;
    }

    /**
     * A 40×30 bitmap filled with one colour and encoded as PNG; the quality argument has no effect
     * on PNG.
     */
    private static void png(File f, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Creates or overwrites f with data; the stream is closed even if the write fails.
     */
    private static void write(File f, byte[] data) throws Exception {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }
}
