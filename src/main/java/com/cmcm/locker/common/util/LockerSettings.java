/*
 * Keeps a set of package names in a private preferences file, so that a later check, even in a
 * fresh process, still finds them. One instance is shared per application context. recordPackage
 * copies the stored set before adding to it, because the set returned by getStringSet must not be
 * changed in place. Writes use commit, so each change is on disk before the method returns.
 */
package com.cmcm.locker.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Theme packages recorded before the locker is installed, kept in preferences so that a receiver
 * running in a fresh process still finds them.
 */
public class LockerSettings {

    private static final String KEY_PACKAGES = "recorded_packages";
    private static LockerSettings instance;

    private final Context context;
    private final SharedPreferences prefs;

    private LockerSettings(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("locker_settings", Context.MODE_PRIVATE);
    }

    /** One per application. */
    public static synchronized LockerSettings getInstance(Context context) {
        // A changed application context gets a new instance bound to its own preferences.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LockerSettings(context);
        }
        return instance;
    }

    public void recordPackage(String packageName) {
        Set<String> packages = new HashSet<>(prefs.getStringSet(KEY_PACKAGES, new HashSet<String>()));
        packages.add(packageName);
        // Adding a name that is already recorded leaves the set unchanged but still writes it.
        prefs.edit().putStringSet(KEY_PACKAGES, packages).commit();
    }

    public boolean hasRecordedPackage(String packageName) {
        return prefs.getStringSet(KEY_PACKAGES, new HashSet<String>()).contains(packageName);
    }

    public void clearRecords() {
        prefs.edit().remove(KEY_PACKAGES).commit();
    }
}
