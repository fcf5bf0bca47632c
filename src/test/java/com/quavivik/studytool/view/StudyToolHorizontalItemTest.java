/*
 * Runs one StudyToolHorizontalItem against the shared stub server on a Wi-Fi connection set
 * through the ConnectivityManager shadow. The row is configured from a JSON AppItem, and its name
 * text carries the visible state. It shows the app name, then a downloading label right after the
 * tap, then an install label once the file is saved. The first click downloads with no dialog, and
 * a second click on the finished row starts the installer intent, read back from the activity
 * shadow.
 */
package com.quavivik.studytool.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.framework.studytool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lib.AppRecommendResult;
import lib.StudyToolConstants;
import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** A study tool on Wi-Fi: tapping it downloads the app's package, then the row offers the install, which opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class StudyToolHorizontalItemTest {

    @Test
    public void downloadsThenInstalls() throws Exception {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // A small real zip with one manifest entry is served, so the payload is a readable archive
        // rather than loose bytes.
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{3, 0, 8, 0});
            zip.closeEntry();
        }
        ModulesEndpoints.putApp(StubServer.shared(), "com.quavivik.dict", apk.toByteArray());
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Wi-Fi the tap downloads at once, with no confirmation step as on a mobile network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File target = new File(StudyToolConstants.DOWNLOAD_DIR + "com.quavivik.dict.apk");
        // The old file is removed so isFile below proves this download wrote it.
        target.delete();

        StudyToolHorizontalItem item = new StudyToolHorizontalItem(activity);
        // Gson fills only the four listed fields; iconUrl is empty, and launchUri is set but not
        // checked.
        item.setAppRecommendItemViewConfig(new Gson().fromJson(
                "{\"appId\":\"com.quavivik.dict\",\"appName\":\"词典\",\"iconUrl\":\"\",\"launchUri\":\"hjdict://\"}",
                AppRecommendResult.Content.Section.AppItem.class));
        activity.setContentView(item);
        // Idling once runs work posted during setContentView before the name is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = item.findViewById(R.id.tools_entry_name);
        assertEquals("词典", name.getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.tools_entry_download_icon).getVisibility());

        item.performClick();
        // The label changes on the click itself, before any looper idling.
        assertEquals("下载中…", name.getText().toString());
        // The download event is already recorded at click time, before the file arrives.
        BIUtils.Event event = BIUtils.events().get(BIUtils.events().size() - 1);
        assertEquals("quavivik_recommend_app", event.name);
        assertEquals("download", event.params.get("result"));
        // Polls up to 250 times, 20 ms apart, until the name shows the install label;
        // contentEquals compares against the CharSequence directly.
        for (int i = 0; i < 250 && !"点击安装".contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("点击安装", name.getText().toString());
        assertTrue(target.isFile());

        item.performClick();
        // getNextStartedActivity gives null when nothing was started, hence assertNotNull before
        // reading the intent's fields.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Uri.fromFile(target), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
