/*
 * Configures the ModuleSupport singleton with four null arguments plus log and data paths under
 * /tmp. The login and user-core modules stay null, while the group module is present but empty.
 * The failure must be logged under the tag "ModuleSupport" with the name cc-cross-kit-android-jni.
 */
package com.ralnotor.kernel.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ModuleSupportTest {

    @Test
    public void withoutTheNativeKitConfigReportsTheFailureAndKeepsTheEmptyGroupModule() {
        ModuleSupport.INSTANCE.config(null, null, null, null, "/tmp/cross-log", "/tmp/cross-data");

        assertNull(ModuleSupport.INSTANCE.getLoginModule());
        assertNull(ModuleSupport.INSTANCE.getUserCoreModule());
        assertNotNull(ModuleSupport.INSTANCE.getGroupModule());
        assertNull(ModuleSupport.INSTANCE.getGroupModule().getJoinedLiveGroup());
        // An empty group module accepts even a null observer and returns 0.
        assertEquals(0, ModuleSupport.INSTANCE.getGroupModule().addObserver(null));

        boolean logged = false;
        // Scans every entry logged under the tag; |= keeps logged true once any message matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ModuleSupport")) {
            logged |= item.msg.contains("cc-cross-kit-android-jni");
        }
        assertTrue(logged);
    }
}
