/*
 * Process-wide singleton holding a theme name, enabled flag and bitmap, which BaseThemeActivity
 * refreshes in onCreate and onStart. It also has helpers that read theme preferences and resources
 * and start the locker install.
 */
package com.cmcm.locker.theme.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.cmcm.locker.common.util.LockerUtils;
import com.theme.prefs.ThemePrefs;

public class ThemeState {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThemeState instance;

    private String name;
    private boolean enabled;
    private Bitmap bitmap;

    private ThemeState() {
    }

    public static ThemeState getInstance() {
        if (instance == null) {
            synchronized (ThemeState.class) {
                if (instance == null) {
                    instance = new ThemeState();
                }
            }
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void installLockerIfMissing(Context ctx) {
        boolean installed = LockerUtils.isPackageInstalled(ctx, "com.cmcm.locker");
        if (!installed) {
            // The first start time is written only while it is still 0, but install runs on every
            // call as long as the locker is missing.
            if (ThemePrefs.getInstance(ctx).getFirstStartTime() == 0L) {
                ThemePrefs.getInstance(ctx).setFirstStartTime(System.currentTimeMillis());
            }
            new LockerInstaller(ctx).install();
        }
    }

    public String getVersionText(Context ctx) {
        return "" + ThemePrefs.getInstance(ctx).getVersion();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Looks up the integer resource theme_tag by name; if it is absent the identifier is 0 and
     * Resources.getInteger throws NotFoundException.
     */
    public static String getThemeTag(Context ctx) {
        Resources res = ctx.getResources();
        return String.valueOf(res.getInteger(res.getIdentifier("theme_tag", "integer", ctx.getPackageName())));
    }
}
