/*
 * Finds the launcher activity as the system does, by resolving a MAIN/LAUNCHER intent limited to
 * the app's package, then builds it through setup and returns it; AppStartTest reuses
 * startLauncher, and launch only prints the class and title that came up.
 */
package com.beldavik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, outside the test run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /** Resolves the manifest's MAIN/LAUNCHER activity and starts it. */
    static Activity startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // With no launcher in the manifest, resolveActivity gives null and the next line throws.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, main).setup().get();
    }

    @Test
    public void launch() throws Exception {
        Activity activity = startLauncher();
        System.out.println("Started " + activity.getClass().getName() + ", showing \"" + activity.getTitle() + "\"");
    }
}
