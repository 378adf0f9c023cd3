package com.cmcm.locker.theme.base;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in Robolectric, its host here, as a launcher would: not part of the test run.
 * With -Dlocker.version=N the locker com.cmcm.locker is installed first at that version code.
 */
public class ThemeLauncher extends ThemeTestBase {

    @Test
    public void start() throws Exception {
        String lockerVersion = System.getProperty("locker.version");
        if (lockerVersion != null) {
            install(LOCKER, Integer.parseInt(lockerVersion));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Button: " + button(activity).getText());
        button(activity).performClick();
        System.out.println("Sent: " + nextStarted().toUri(0));
    }
}
