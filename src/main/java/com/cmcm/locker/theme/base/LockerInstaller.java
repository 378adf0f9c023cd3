package com.cmcm.locker.theme.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cmcm.locker.common.util.LockerUtils;

/**
 * Notifications that lead the user to the locker: one inviting to get it while it is missing,
 * one saying the theme can be applied once it is installed. A tap opens this theme's screen.
 */
public class LockerInstaller {

    static final int NOTIFICATION_GET_LOCKER = 1;
    static final int NOTIFICATION_APPLY_THEME = 2;

    private final Context context;

    public LockerInstaller(Context context) {
        this.context = context;
    }

    public void install() {
        if (LockerUtils.isPackageInstalled(context, "com.cmcm.locker")) {
            notify(NOTIFICATION_APPLY_THEME, R.string.theme_push_locker_notification_message2_title,
                    R.string.theme_push_locker_notification_message2_content);
        } else {
            notify(NOTIFICATION_GET_LOCKER, R.string.theme_push_locker_notification_message1_title,
                    R.string.theme_push_locker_notification_message1_content);
        }
    }

    /** The locker has just arrived: the invitation to get it is no longer needed. */
    public static void prepare(Context context) {
        manager(context).cancel(NOTIFICATION_GET_LOCKER);
    }

    /** The locker is gone: the theme can no longer be applied. */
    public static void cleanup(Context context) {
        manager(context).cancel(NOTIFICATION_APPLY_THEME);
    }

    private void notify(int id, int title, int content) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.locker_notification_push)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(content))
                .setContentIntent(PendingIntent.getActivity(context, id, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        manager(context).notify(id, notification);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
