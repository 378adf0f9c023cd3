/*
 * Checks what happens around the locker's arrival and removal: which notifications the screen and
 * the package receiver post or cancel, the first start time kept across launches, the restart of a
 * recent locker for a recorded theme, and analytics and SDK start-up. Package broadcasts are
 * handed straight to the manifest's first receiver, and effects are seen through notifications,
 * started intents and log tags.
 */
package com.cmcm.locker.theme.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.cmcm.locker.common.util.LockerSettings;
import com.theme.prefs.ThemePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

public class LockerInstallTest extends ThemeTestBase {

    /**
     * A shadow of the app's notification manager, so notifications can be looked up by
     * LockerInstaller's ids.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    /** Delivers a package broadcast to the receiver that the manifest declares, as the system does. */
    private void receive(String action, String packageName) throws Exception {
        // Takes the first receiver in the manifest, builds it by reflection with its no-argument
        // constructor and calls onReceive directly with a package: URI.
        String receiver = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_RECEIVERS).receivers[0].name;
        ((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance())
                .onReceive(app, new Intent(action, Uri.parse("package:" + packageName)));
    }

    private int stats() {
        // Counts log lines under the StatsReporter tag; each line is one report.
        return ShadowLog.getLogsForTag("StatsReporter").size();
    }

    @Test
    public void screenWithoutLockerInvitesToGetItAndKeepsFirstStart() {
        // With no locker installed, a launch posts the get-the-locker notification and stores a
        // positive first start time.
        launch();
        assertNotNull(notifications.getNotification(LockerInstaller.NOTIFICATION_GET_LOCKER));
        long firstStart = ThemePrefs.getInstance(app).getFirstStartTime();
        assertTrue(firstStart > 0);

        // Moving the stored time back 1000 ms and launching again shows that a second launch keeps
        // the stored time rather than overwriting it.
        ThemePrefs.getInstance(app).setFirstStartTime(firstStart - 1000);
        launch();
        assertEquals(firstStart - 1000, ThemePrefs.getInstance(app).getFirstStartTime());
    }

    @Test
    public void lockerAddedOrRemovedSwapsNotifications() throws Exception {
        launch();
        // 40030112 is the lowest main-locker version that LockerTest shows as Apply.
        install(LOCKER, 40030112);
        receive(Intent.ACTION_PACKAGE_ADDED, LOCKER);
        assertNull(notifications.getNotification(LockerInstaller.NOTIFICATION_GET_LOCKER));
        assertNotNull(notifications.getNotification(LockerInstaller.NOTIFICATION_APPLY_THEME));

        // Broadcasts for other packages leave the single apply notification in place.
        receive(Intent.ACTION_PACKAGE_REMOVED, "other.app");
        receive(Intent.ACTION_PACKAGE_ADDED, "other.app");
        assertEquals(1, notifications.size());
        // Removing the locker cancels the apply notification, so none are left.
        receive(Intent.ACTION_PACKAGE_REMOVED, LOCKER);
        assertEquals(0, notifications.size());
    }

    @Test
    public void recordedThemeRestartsRecentLockerOnly() throws Exception {
        LockerSettings.getInstance(app).recordPackage(app.getPackageName());
        // 45069999 is one below the restart version: nothing starts and the record stays.
        install(LOCKER, 45069999);
        receive(Intent.ACTION_PACKAGE_ADDED, LOCKER);
        assertNull(nextStarted());
        assertTrue(LockerSettings.getInstance(app).hasRecordedPackage(app.getPackageName()));

        // The restart handler ends the process 500 ms on: the clock must not get there.
        install(LOCKER, 45070000);
        // Without a launcher activity the locker's launch intent would not resolve, and nothing
        // could be started.
        addLauncher(LOCKER);
        receive(Intent.ACTION_PACKAGE_ADDED, LOCKER);
        assertEquals(LOCKER, nextStarted().getComponent().getPackageName());
        // The restart clears the record and logs a single report with action=1.
        assertFalse(LockerSettings.getInstance(app).hasRecordedPackage(app.getPackageName()));
        assertEquals("report " + app.getPackageName() + " action=1",
                ShadowLog.getLogsForTag("StatsReporter").get(0).msg);

        // A second arrival finds no record, so nothing starts and no report is added.
        receive(Intent.ACTION_PACKAGE_ADDED, LOCKER);
        assertNull(nextStarted());
        assertEquals(1, stats());
    }

    @Test
    public void screenStartsAnalyticsWithThemeFlagAndVendorSdk() {
        // One plain preview, the theme disabled and the SDK switch on.
        TestTheme.previews = Arrays.<Drawable>asList(new ColorDrawable(0xFF000000));
        TestTheme.enabled = false;
        TestTheme.sdk = true;
        Robolectric.buildActivity(TestTheme.class).setup();

        // Analytics starts once and logs the enabled flag last; the SDK initializer logs once.
        assertEquals(1, ShadowLog.getLogsForTag("Kinfoc").size());
        assertTrue(ShadowLog.getLogsForTag("Kinfoc").get(0).msg.endsWith("enabled=false"));
        assertEquals(1, ShadowLog.getLogsForTag("SdkInitializer").size());
    }

    @Test
    public void stateShowsVersionAndThemeTag() {
        // In the test app both the version text and the theme tag read "1".
        assertEquals("1", ThemeState.getInstance().getVersionText(app));
        assertEquals("1", ThemeState.getThemeTag(app));
    }
}
