/*
 * Shared Robolectric setup for the theme tests. It provides the application, a shadow package
 * manager to fake installs, and a TestTheme whose previews, enabled flag and SDK switch come from
 * static fields. Helpers launch the screen, find its button and take the next started activity.
 */
package com.cmcm.locker.theme.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** Installs packages as a device would have them and opens the theme screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class ThemeTestBase {

    static final String LOCKER = "com.cmcm.locker";

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    /** A theme whose previews, enabled flag and SDK switch a test chooses. */
    public static class TestTheme extends ThemeActivity {
        /**
         * These fields are static, so a test sets them before buildActivity, and the activity
         * reads them when it asks.
         */
        static List<Drawable> previews;
        static boolean enabled;
        static boolean sdk;

        @Override
        protected List<Drawable> getPreviewDrawables() {
            return previews;
        }

        @Override
        protected boolean isThemeEnabled() {
            return enabled;
        }

        @Override
        protected boolean shouldInitSdk() {
            return sdk;
        }
    }

    void install(String packageName, int versionCode) {
        // Only the name and the version code are set: enough for version checks, but the package
        // gets no launch intent.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Installing the same name again replaces its version, which the label tests rely on when
        // they step through versions.
        packages.installPackage(info);
    }

    /** Gives the package a launcher activity, so that its launch intent resolves. */
    void addLauncher(String packageName) {
        // An activity named after the package plus ".Main", given a MAIN/LAUNCHER filter.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** Opens the screen as the launcher does. */
    ActivityController<ThemeActivity> launch() {
        // The app's own launch intent, so the screen gets the intent a launcher would send.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup();
    }

    TextView button(Activity activity) {
        return activity.findViewById(R.id.theme_controll);
    }

    Intent nextStarted() {
        // Takes the oldest recorded start off the queue, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
