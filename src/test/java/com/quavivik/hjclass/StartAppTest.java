/*
 * Resolves the manifest's single launcher activity and opens it through OpenedScreens; with the
 * screen property set it opens the named class instead, with any extras given, and only writes its
 * PNG. Otherwise the test expects MainActivity to have started GuideActivity, opens that, writes
 * it as the picture, and taps "later", which must bring MainActivity back on the class-select
 * page. The second test signs in from the guide through LoginActivity and checks that a new
 * MainActivity starts no guide. started() reads the recorded start intents, and writePng draws the
 * decor view into a bitmap.
 */
package com.quavivik.hjclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quavivik.account.AccountManager;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.hjclass.activity.GuideActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.newclassselectcenter.ClassSelectCenterHomePageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the manifest's launcher activity (the home screen, with the first-run guide over it
 * for a user not signed in), as the launcher opens it. Also the README's start command: with
 * -Dscreen=CLASS (and -Dextras=key=value,...) it opens that screen instead; either way it writes a
 * PNG of what the screen shows (the guide, at the start) to target/screen.png (or -Dpng=FILE); the
 * build runs every test in Robolectric's native graphics mode.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * Screens opened through this rule are closed after each test, the last opened first.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void launcherShowsTheGuideOverTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher entry is required, so the default screen is unambiguous.
        assertEquals(1, launchers.size());
        // The screen property overrides the launcher class name; without it the manifest's
        // activity is used.
        String screen = System.getProperty("screen", launchers.get(0).activityInfo.name);
        // The launcher case keeps ACTION_MAIN and the launcher category; a chosen screen gets a
        // plain intent naming only the class.
        Intent intent = System.getProperty("screen") == null ? launch.setClassName(context, screen)
                : new Intent().setClassName(context, screen);
        String extras = System.getProperty("extras", "");
        // Splitting "" gives one empty pair with no '=', so nothing is added; "id=5" adds the
        // extra id with value "5"; eq > 0 also skips pairs that start with '='.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // Every value is added as a String extra.
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        ActivityController<? extends Activity> controller = screens.open(type, intent);
        Activity activity = controller.get();
        // For a chosen screen only the picture is written; the checks below need the home screen.
        if (System.getProperty("screen") != null) {
            writePng(activity, System.getProperty("png", "target/screen.png"));
            return;
        }

        // The home screen, with the first-run guide over it for a user who is not signed in.
        MainActivity main = (MainActivity) activity;
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        // The guide intent comes from what MainActivity started during setup; opening it through
        // the rule also closes it at the end.
        GuideActivity guide = screens.open(GuideActivity.class, started(main, GuideActivity.class)).get();
        writePng(guide, System.getProperty("png", "target/screen.png"));

        // "Later" brings the home screen back on the class-select page (4).
        guide.findViewById(R.id.iv_guide_later).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With the default 0, a missing extra fails the check against 4.
        assertEquals(4, next.getIntExtra(MainActivity.ACTION_SWITCHING, 0));
        assertTrue(guide.isFinishing());
        // newIntent delivers the intent to the existing MainActivity instead of creating another;
        // the idle lets the page switch run before the check.
        controller.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ClassSelectCenterHomePageFragment);
        writePng(main, "target/screen-main.png");
    }

    @Test
    public void signingInOnTheGuideLeavesTheHomeScreenAndASignedInUserGetsNoGuide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, MainActivity.class.getName());
        MainActivity main = screens.open(MainActivity.class, launch).get();
        Intent guideIntent = started(main, GuideActivity.class);
        assertNotNull(guideIntent);
        GuideActivity guide = screens.open(GuideActivity.class, guideIntent).get();
        guide.findViewById(R.id.iv_guide_login).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        LoginActivity signIn = screens.open(LoginActivity.class, login).get();
        ((EditText) signIn.findViewById(android.R.id.edit)).setText("小林");
        signIn.findViewById(android.R.id.button1).performClick();
        // Signing in finishes the guide but leaves the home screen under it open.
        assertTrue(guide.isFinishing());
        assertFalse(main.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());

        // The same launch intent, opened again now that a user is signed in, must start no guide.
        MainActivity again = screens.open(MainActivity.class, launch).get();
        assertNull(started(again, GuideActivity.class));
    }

    /** The screen of that type among those started so far (the others are dropped), or null. */
    private static Intent started(Activity activity, Class<?> type) {
        // Each getNextStartedActivity call removes the intent it returns, so intents before the
        // match are consumed, and a second call for the same type finds nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static void writePng(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view measures 0, so 480x800 is used in that case.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        // Creates the output folder, e.g. target for the default path; getAbsoluteFile keeps
        // getParentFile from returning null for a bare file name.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the whole bitmap as PNG; PNG is lossless, so the quality value does not
            // change the picture.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
