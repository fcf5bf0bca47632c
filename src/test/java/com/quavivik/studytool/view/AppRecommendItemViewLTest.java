/*
 * Runs one AppRecommendItemViewL against the shared stub server, with a mobile network set through
 * the ConnectivityManager shadow. The row click opens a confirmation AlertDialog, and its positive
 * button starts the download. The test then polls the main looper until the activity records a
 * started intent, and checks that intent, the bytes written to the target file and the last BI
 * event.
 */
package com.quavivik.studytool.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.framework.studytool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import common.StudyToolConfig;
import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** A recommended app not installed: on a mobile network the row asks first, then downloads the package and opens its installer. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendItemViewLTest {

    @Test
    public void downloadAsksOnMobileThenInstalls() throws Exception {
        // These bytes are compared back byte for byte at the end.
        byte[] apk = {'P', 'K', 3, 4, 42};
        ModulesEndpoints.putApp(StubServer.shared(), "com.hjwordgames", apk);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // TYPE_MOBILE as the active connected network is what makes the click ask before
        // downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        File target = new File(StudyToolConfig.DOWNLOAD_DIR + "com.hjwordgames.apk");
        // Deleting a file left by an earlier run lets the final readAllBytes prove this download
        // wrote it.
        target.delete();

        AppRecommendItemViewL item = new AppRecommendItemViewL(activity);
        item.setAppRecommendItemViewConfig("com.hjwordgames", R.drawable.studytool_download_icon, "开心词场",
                "开心词场", "com.hjwordgames.apk", "背单词");
        activity.setContentView(item);
        // With the package absent from the device, the row shows its download icon.
        assertEquals(View.VISIBLE, item.findViewById(R.id.tools_entry_download_icon).getVisibility());

        item.performClick();
        // getLatestAlertDialog returns the dialog the click just opened.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前不是Wi-Fi网络，确定要下载吗？", shadowOf(ask).getTitle().toString());
        // Only the positive button continues, so the download starts here rather than on the row
        // click.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = null;
        // Up to 250 rounds of idle plus a 20 ms sleep, about five seconds; the sleep lets work
        // outside the main looper finish between rounds.
        for (int i = 0; i < 250 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the shadow's queue, so the loop stops at
            // the first one started.
            install = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(target), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // Only the most recent event is checked, so any event logged after the download would
        // break this.
        BIUtils.Event event = BIUtils.events().get(BIUtils.events().size() - 1);
        assertEquals("more_recommend_app", event.name);
        assertEquals("download", event.params.get("result"));
    }
}
