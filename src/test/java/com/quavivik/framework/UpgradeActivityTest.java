/*
 * Builds a VersionInfo, puts it into the intent with an app alias and a download-address flag, and
 * sets up UpgradeActivity, whose dialog is read from ShadowDialog. The negative button must finish
 * the screen and store the version as ignored_version in the check_version preferences. On a
 * normal upgrade the positive button starts VersionService with the package address. For a forced
 * upgrade with the flag set, the address comes from the stub server's version endpoint, and the
 * test waits for the install intent and checks the downloaded file, the content address handed to
 * the installer and its read grant.
 */
package com.quavivik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** The upgrade dialog: a later choice is remembered; a forced upgrade downloads the package and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    /**
     * Every test builds its dialog data here: ver is the offered version, url the package address,
     * isForceUpgrade the forced flag.
     */
    private static VersionInfo info(String ver, boolean force, String url) {
        VersionInfo v = new VersionInfo();
        v.data = new VersionInfo.Data();
        v.data.ver = ver;
        v.data.url = url;
        v.data.title = "发现新版本";
        v.data.desc = "修复了一些问题";
        v.data.txtConfirm = "立即更新";
        v.data.txtCancel = "以后再说";
        v.data.isForceUpgrade = force;
        return v;
    }

    /**
     * useCheckUrl goes in as KEY_IS_UPDATE_DOWNLOAD_URL; the forced test sets it with a null url,
     * so the package address must come from the server.
     */
    private static UpgradeActivity start(VersionInfo v, boolean useCheckUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class);
        intent.putExtra(UpgradeActivity.KEY_VERSION_INFO, v);
        intent.putExtra(UpgradeActivity.KEY_APP_ALIAS, "hjclass");
        intent.putExtra(UpgradeActivity.KEY_IS_UPDATE_DOWNLOAD_URL, useCheckUrl);
        return Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
    }

    @Test
    public void laterRemembersTheSkippedVersion() {
        UpgradeActivity screen = start(info("5.1.0", false, "http://127.0.0.1/x.apk"), false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(screen.isFinishing());
        // Mode 0 is MODE_PRIVATE; the null default makes the check fail if nothing was stored.
        assertEquals("5.1.0", screen.getSharedPreferences("check_version", 0).getString("ignored_version", null));
    }

    @Test
    public void updateNowStartsTheDownloadService() {
        UpgradeActivity screen = start(info("5.1.0", false, "http://127.0.0.1/x.apk"), false);
        // Dropping the services started during setup makes the next started service read below the
        // button's own.
        shadowOf(screen).clearStartedServices(); // the network watchers the app starts
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(VersionService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x.apk", service.getStringExtra(VersionService.KEY_DOWNLOAD_URL));
    }

    @Test
    public void forcedUpgradeDownloadsAndInstalls() throws Exception {
        StubServer server = StubServer.shared();
        // The stub endpoint reports 6.0.0 as forced and serves "PK-new-version" as the package
        // bytes.
        ModulesEndpoints.putVersion(server, "6.0.0", true, "PK-new-version");
        UpgradeActivity screen = start(info("6.0.0", true, null), true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // Up to 250 rounds of 20 ms (about five seconds), idling the main looper, until the screen
        // starts the installer.
        for (int i = 0; i < 250 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            install = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // apkFile gives the place the package was saved; its bytes must equal the served text.
        File apk = VersionService.apkFile(screen);
        assertEquals("PK-new-version", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // the installer, another app, reads the package through the app's content address
        assertEquals("content", install.getData().getScheme());
        // The flag is tested with a bitwise and, since the intent may carry other flags too.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reads the package through the content resolver at the same address the installer gets;
        // Scanner.next returns the first token, here the whole text, as it holds no whitespace.
        assertEquals("PK-new-version", new Scanner(screen.getContentResolver().openInputStream(install.getData()), "UTF-8").next());
        // The last version request's body must carry the app alias from the intent.
        assertTrue(server.requestsTo("/api/app/version").get(server.requestsTo("/api/app/version").size() - 1)
                .body.contains("hjclass"));
        assertTrue(screen.isFinishing());
    }
}
