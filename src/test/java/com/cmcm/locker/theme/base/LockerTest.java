/*
 * Drives the theme screen's button against different locker installs: the label for each installed
 * version, the apply intent, the store and browser fallbacks for download and update, the page
 * chosen for the CN locale, and the website and locker-settings entries.
 */
package com.cmcm.locker.theme.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.preference.PreferenceManager;

import com.cmcm.locker.common.util.LockerSettings;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class LockerTest extends ThemeTestBase {

    private String label() {
        // Each call launches a fresh screen, so the label reflects the packages installed so far.
        return button(launch().get()).getText().toString();
    }

    @Test
    public void buttonLabelFollowsLocker() {
        // Traced thresholds: the CN build below 40000000 shows Update and at 40000000 shows Apply.
        // The main locker installed as well at 40030111 shows Update again, so its status wins,
        // and at 40030112 it shows Apply.
        assertEquals("Download", label());
        install(LOCKER + "_cn", 39999999);
        assertEquals("Update", label());
        install(LOCKER + "_cn", 40000000);
        assertEquals("Apply", label());
        install(LOCKER, 40030111);
        assertEquals("Update", label());
        install(LOCKER, 40030112);
        assertEquals("Apply", label());
    }

    @Test
    public void applyStartsLockerWithThemeAndFinishes() {
        install(LOCKER, 45070000);
        ThemeActivity activity = launch().get();
        assertFalse(activity.isFinishing());
        // With a recent locker, a click sends the theme package to the locker and finishes the
        // screen.
        button(activity).performClick();

        Intent apply = nextStarted();
        assertEquals(LOCKER, apply.getPackage());
        assertEquals(app.getPackageName(), apply.getStringExtra("theme_package"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadAndUpdateOpenStoreOrElseBrowser() {
        // With no locker, a click opens the store app on the market link, records the theme
        // package and stores 40030112 as the main locker's minimum version.
        button(launch().get()).performClick();
        Intent store = nextStarted();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.cmcm.locker", store.getDataString());
        assertTrue(LockerSettings.getInstance(app).hasRecordedPackage(app.getPackageName()));
        assertEquals(40030112, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("pref_locker_min_version", 0));

        // No store app: only a browser can take the locker's page.
        shadowOf(app).checkActivities(true);
        // Starts that nothing resolves now fail, so a fake browser handling https VIEW intents is
        // the only target left.
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        // An old locker turns the button into an update, which also falls back to the store page
        // with the theme as referrer.
        install(LOCKER, 40000000);
        button(launch().get()).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.cmcm.locker"
                + "&referrer=" + app.getPackageName(), nextStarted().getDataString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void cnLocaleOpensCnPage() {
        // Under the CN locale the page is on app.qq.com, and 40000000 is stored as the CN minimum
        // version.
        button(launch().get()).performClick();
        assertTrue(nextStarted().getDataString().startsWith("http://app.qq.com/"));
        assertEquals(40000000, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("pref_locker_cn_min_version", 0));
    }

    @Test
    public void websiteUrlAndLockerSettings() {
        ThemeActivity activity = launch().get();
        activity.openThemeWebsite();
        String url = nextStarted().getDataString();
        // The website URL carries the SDK level followed by a minwidth parameter.
        assertTrue(url, url.contains("?sdk=" + Build.VERSION.SDK_INT + "&minwidth="));

        install(LOCKER, 45070000);
        addLauncher(LOCKER);
        // Opens the locker through its launch intent, which resolves only because addLauncher gave
        // it one.
        activity.openLockerSettings();
        assertEquals(LOCKER, nextStarted().getComponent().getPackageName());
    }
}
