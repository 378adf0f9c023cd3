/*
 * Handles package install and removal broadcasts about the locker app. When the locker is
 * installed, it prepares and runs LockerInstaller. If this theme recorded itself before sending
 * the user to the market, and the locker's version code is at least 45070000, it also restarts the
 * locker, clears the records, reports a stat and ends this process shortly after. Removing the
 * locker calls LockerInstaller.cleanup.
 */
package com.cmcm.locker.theme.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcm.locker.common.util.LockerSettings;
import com.cmcm.locker.common.util.LockerUtils;
import com.cmcm.locker.stats.StatsReporter;

public class AppInstallRemoveReceiver extends BroadcastReceiver {

    private static String TAG = AppInstallRemoveReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both helpers below read getData() without checking it, so intents that lack an action or
		// a package data URI are dropped here.
		if (null == intent || null == intent.getAction() || null == intent.getData()) {
			return;
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) { // 安装新应用
		    if (isLockerPackage(intent)) {
		        LockerInstaller.prepare(context);
		        new LockerInstaller(context).install();
		    }
			restartLockerIfNeeded(context, intent);
		}

        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && isLockerPackage(intent)) {
            LockerInstaller.cleanup(context);
        }
	}

    private boolean isLockerPackage(Intent intent) {
        String pkgName = intent.getData().getSchemeSpecificPart();
        return !TextUtils.isEmpty(pkgName) && "com.cmcm.locker".equalsIgnoreCase(pkgName);
    }

    private void restartLockerIfNeeded(Context ctx, Intent intent) {
		String pkgName = intent.getData().getSchemeSpecificPart();
		// Restarting needs a record of this theme's own package, which openMarket in
		// BaseThemeActivity writes before opening the market.
		if (!TextUtils.isEmpty(pkgName) && "com.cmcm.locker".equalsIgnoreCase(pkgName)
                && LockerSettings.getInstance(ctx).hasRecordedPackage(ctx.getPackageName())) {
            int verCode = LockerUtils.getVersionCode(ctx, "com.cmcm.locker");
            if (verCode >= 45070000) {
                LockerUtils.restartLocker(ctx);
                LockerSettings.getInstance(ctx).clearRecords();

                // The 500 ms delayed message defers System.exit until after this onReceive call
                // has returned; what 100 is the only value restartHandler acts on.
                restartHandler.sendEmptyMessageDelayed(100, 500);
                StatsReporter.report(ThemeHelper.getReportTag(ctx), (byte) 1);
            }
		}
	}
	
	private Handler restartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				System.exit(0);
			}
		}
	};
}
