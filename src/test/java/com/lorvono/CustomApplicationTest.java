/*
 * Checks under Robolectric that the manifest's CustomApplication is the running application. Its
 * onCreate must write installation_time into AppPreferences on the first start and leave it alone
 * on later ones.
 */
package com.lorvono;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    @Test
    public void processStartStoresInstallationTimeOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        assertSame(app, CustomApplication.getInstance());
        // Clears the cached AppPreferences singleton so this onCreate runs against fresh
        // preferences, not an instance left from another test.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        app.onCreate();
        long first = AppPreferences.getInstance().getLong("installation_time", 0L);
        assertTrue(first > 0);

        // The pause lets the clock move, so an overwrite on the second onCreate would show up as a
        // different value.
        Thread.sleep(5);
        app.onCreate();
        assertEquals(first, AppPreferences.getInstance().getLong("installation_time", 0L));
    }
}
