/*
 * Wraps the theme app's own private preferences file, shared per application context. It holds the
 * first start time, which reads 0 until it is written. It reads the app's own version code through
 * the package manager.
 */
package com.theme.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.locker.common.util.LockerUtils;

/** The theme app's own preferences and version. */
public class ThemePrefs {

    private static ThemePrefs instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ThemePrefs(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE);
    }

    /** One per application. */
    public static synchronized ThemePrefs getInstance(Context context) {
        // A changed application context gets a new instance bound to its own preferences.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ThemePrefs(context);
        }
        return instance;
    }

    public long getFirstStartTime() {
        return prefs.getLong("first_start_time", 0L);
    }

    public void setFirstStartTime(long time) {
        // apply writes in the background, but the new value can be read back at once.
        prefs.edit().putLong("first_start_time", time).apply();
    }

    /** This theme app's version code. */
    public int getVersion() {
        // Goes through getVersionCode, so a failed lookup gives 0.
        return LockerUtils.getVersionCode(context, context.getPackageName());
    }
}
