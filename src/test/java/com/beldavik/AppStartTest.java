/*
 * Starts whatever activity the manifest names as launcher and checks that it is CasinoVegas and
 * that starting it saved its own class name as GZ_MAIN_CLASS in the library's preferences.
 */
package com.beldavik;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.beldavik.casinovegas.CasinoVegas;
import com.obvono.lib.utils.GzPrefData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensAndNamesItselfTheMainClass() throws Exception {
        Activity activity = LaunchApp.startLauncher();

        assertEquals(CasinoVegas.class, activity.getClass());
        assertEquals(CasinoVegas.class.getName(),
                GzPrefData.getGzPreference(activity).getString("GZ_MAIN_CLASS", null));
    }
}
