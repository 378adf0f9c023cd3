package com.cmcm.locker.theme.base;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the package of the theme that the screen shows, the tag its stats are reported with.
 */
public class ThemeHelper {

    private static String themePackage;

    public static void setup(Activity activity, String themePackage) {
        ThemeHelper.themePackage = themePackage;
    }

    /** The theme package, or the context's package where no screen has set it up in this process. */
    public static String getReportTag(Context ctx) {
        return themePackage != null ? themePackage : ctx.getPackageName();
    }
}
