package com.cmcm.locker.theme.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, as a launcher would: not part of the test run.
 * With -Dlocker.version=N the locker com.cmcm.locker is installed first at that version code.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String lockerVersion = System.getProperty("locker.version");
        if (lockerVersion != null) {
            PackageInfo locker = new PackageInfo();
            locker.packageName = "com.cmcm.locker";
            locker.versionCode = Integer.parseInt(lockerVersion);
            shadowOf(app.getPackageManager()).installPackage(locker);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        TextView button = activity.findViewById(R.id.theme_controll);
        System.out.println("Button: " + button.getText());
        button.performClick();
        System.out.println("Sent: " + shadowOf(app).getNextStartedActivity().toUri(0));
    }
}
