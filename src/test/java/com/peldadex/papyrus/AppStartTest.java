/*
 * Checks under Robolectric that the package's launcher intent opens SplashActivity and that its
 * version line is the version label followed by 1.0.
 */
package com.peldadex.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the call's effect is wanted; the returned server is not kept.
        TestSupport.server();
    }

    @Test
    public void launcherIntentStartsSplashWithItsVersion() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The intent comes from the package manager, so the test follows the manifest's launcher
        // entry instead of naming the activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity splash = TestSupport.launch(launch);
        assertTrue(splash instanceof SplashActivity);
        String version = ((TextView) splash.findViewById(R.id.tv_version_info)).getText().toString();
        assertEquals(splash.getString(R.string.text_version_info) + " 1.0", version);
    }
}
