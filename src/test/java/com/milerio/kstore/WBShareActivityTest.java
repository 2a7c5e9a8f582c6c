/*
 * Checks that WBShareActivity is declared in the app's manifest and that, when launched by an
 * explicit intent, it is already finishing after setup.
 */
package com.milerio.kstore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

    @Test
    public void startsFromManifestAndFinishes() {
        // started as the share service does: by an Intent that the app's manifest resolves
        Application app = RuntimeEnvironment.getApplication();
        Intent callback = new Intent().setClassName(app, WBShareActivity.class.getName());
        // resolveActivity returns null when the manifest lacks the activity, so a missing
        // declaration fails here, before the launch.
        assertNotNull(app.getPackageManager().resolveActivity(callback, 0));
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, callback).setup().get().isFinishing());
    }
}
