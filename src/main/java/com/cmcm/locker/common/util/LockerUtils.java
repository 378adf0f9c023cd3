package com.cmcm.locker.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Talks to the locker, the separate lock-screen app that applies themes: com.cmcm.locker, or
 * com.cmcm.locker_cn for its CN build.
 */
public class LockerUtils {

    private static final String LOCKER_PACKAGE = "com.cmcm.locker";
    private static final String LOCKER_CN_PACKAGE = "com.cmcm.locker_cn";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package's version code, 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** False where the device's locale is in China, where the CN build is offered instead. */
    public static boolean isLockerSupported(Context context) {
        return !"CN".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    /** Asks the locker (its CN build when isCN) to apply the theme of themePackage. */
    public static void activate(Context context, String themePackage, int type, boolean isCN) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(isCN ? LOCKER_CN_PACKAGE : LOCKER_PACKAGE);
        intent.putExtra("theme_package", themePackage);
        intent.putExtra("theme_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /** Opens the locker's own screen; nothing when it is absent. */
    public static void openLocker(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(LOCKER_PACKAGE);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            start(context, intent);
        }
    }

    /** Fallback when the store app cannot open: the locker's store page in a browser. */
    public static void downloadLocker(Context context, String lockerPackage, String themePackage) {
        openUrl(context, "https://play.google.com/store/apps/details?id=" + lockerPackage
                + "&referrer=" + themePackage);
    }

    /** Starts the locker again after its update. */
    public static void restartLocker(Context context) {
        openLocker(context);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // The locker or a browser could not be started.
        }
    }
}
