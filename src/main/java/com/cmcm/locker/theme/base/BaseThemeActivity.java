/*
 * Base screen for a theme package: subclasses supply the theme id, package, market URL, enabled
 * flag and preview images, and this class shows them in a ThemeDetail view with one action button.
 * onCreate stores the application context and screen size in static fields, fills the detail view,
 * registers LockerStatusReceiver and pushes the theme's name and enabled flag into the shared
 * ThemeState. onStart repeats that refresh and asks ThemeState to install the locker if it is
 * absent. getThemeStatus derives one of six states from which locker package is installed and its
 * version, and onClick uses that state to apply the theme or send the user to get the locker.
 */
package com.cmcm.locker.theme.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cmcm.locker.common.util.LockerSettings;
import com.cmcm.locker.common.util.LockerUtils;
import com.cmcm.locker.stats.StatsReporter;
import com.cmcm.locker.kinfoc.KinfocInit;
import com.cmcm.locker.kinfoc.KinfocLogger;
import com.cmcm.locker.theme.base.view.HighlightTextView;
import com.cmcm.locker.theme.base.view.ThemeDetail;

import java.util.List;

public abstract class BaseThemeActivity extends Activity implements View.OnClickListener {

    /**
     * The _CN values mirror the first three for the locker_cn package; UnInstall_CN is also chosen
     * when neither locker is installed and LockerUtils.isLockerSupported returns false.
     */
    public enum ThemeStatus {
        UnInstall, NeedUpdate, CanApply,
        UnInstall_CN,NeedUpdate_CN,CanApply_CN
    }

    /**
     * These defaults hold until updateScreenSize runs, and afterwards the values are always in
     * portrait terms, because landscape metrics are swapped.
     */
    private static int screenWidth = 480;
    private static int screenHeight = 800;

    private ThemeState themeState = ThemeState.getInstance();

    protected ThemeDetail detailView;
    private FrameLayout container;

    /**
     * These are the minimum locker version codes that isLockerOutdated and isCnLockerOutdated
     * compare against, and they are saved to preferences when the user is sent to update.
     */
    private int minVersion,cnMinVersion;
    private PreviewDialog previewDialog;
    private List<Drawable> previewDrawables;

    private LockerStatusReceiver lockerReceiver;

    /**
     * This is null until the first onCreate, yet getThemeStatus passes it to isLockerSupported, so
     * status checks depend on onCreate having run.
     */
    private static Context appContext = null;

    private static Application application = null;

    private static String themeId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.setup(this, getThemePackage());
        minVersion = 40030112;
        cnMinVersion = 40000000;
        if (shouldInitSdk()) {
            com.vendor.sdk.core.SdkInitializer.init(this.getApplicationContext());
        }
        appContext = this.getApplicationContext();
        application = this.getApplication();

        themeId = getThemeId();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setFullscreen(true);

        setContentView(R.layout.theme_main_activity);
        updateScreenSize(this);

        previewDrawables = getPreviewDrawables();
        // A null preview list finishes the activity before any view, receiver or stat is set up,
        // which leaves detailView, container and lockerReceiver null; onStop, onResume and
        // onDestroy check for that.
        if (previewDrawables == null) {
            finish();
        } else {
            detailView = findViewById(R.id.theme_detail);
            container = findViewById(R.id.container);
            detailView.setIsAutoApply(true);
            detailView.setOnThemeClickListener(this);
            detailView.setPreviewDrawables(previewDrawables);

            ThemeStatus status = getThemeStatus();
            // Marks the first launch in default preferences; once the flag is true the write is
            // skipped.
            if (!PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("pref_launched", false)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("pref_launched", true).apply();
            }
            getIntent().getBooleanExtra("from_locker", false);
            detailView.setLockerStatus(status);

            Drawable blurDrawable = loadBlurBackground();
            detailView.setBlurBackground(blurDrawable);

            lockerReceiver = new LockerStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package added and removed broadcasts carry a package: data URI, so the filter needs
            // this scheme to match them at all.
            filter.addDataScheme("package");
            registerReceiver(lockerReceiver, filter);
            refreshState();

            // KinfocInit reads the enabled flag that refreshState has just stored in themeState,
            // so refreshState must run first.
            KinfocInit.init(this, false, themeState.isEnabled());
            KinfocLogger.report(getAppContext());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshState();
        // This runs on every start, so while the locker stays missing LockerInstaller.install runs
        // each time the activity becomes visible.
        themeState.installLockerIfMissing(this);
    }

    private void refreshState() {
        bindThemeState(themeState);
        themeState.setName(getMarketUrl());
        themeState.setEnabled(isThemeEnabled());
    }

    @Override
    public void onClick(final View v) {
        // The tracker is initialised on each click and released in onDestroy.
        ThemeTracker.getInstance().init(getApplicationContext());
        if (v.getId() == R.id.theme_controll) {
            ThemeStatus status = getThemeStatus();
            if (canApply(status)) {
                HighlightTextView tv = (HighlightTextView) v;
                tv.startHighlight();
                // Only CanApply_CN makes activate target the CN locker; CanApply passes false.
                boolean isCNVersion = status == ThemeStatus.CanApply_CN;
                LockerUtils.activate(this, getThemePackage(), 0, isCNVersion);
                StatsReporter.report(getThemePackage(), (byte) 2);
                onThemeApplied();
                finish();
            } else if (status == ThemeStatus.NeedUpdate) {
                openMarket(this, getMarketUrl(), false);
                StatsReporter.report(getThemePackage(), (byte) 4);
            } else if (status == ThemeStatus.UnInstall) {
                openMarket(this, getMarketUrl(), true);
                StatsReporter.report(getThemePackage(), (byte) 3);
            } else if (status == ThemeStatus.NeedUpdate_CN || status == ThemeStatus.UnInstall_CN) {
                LockerUtils.openUrl(this, "http://app.qq.com/#id=detail&appid=YOUR_APP_ID");
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putInt("pref_locker_cn_min_version", cnMinVersion).apply();
            }
        } else {
            // Any other clicked view that has a tag is treated as a preview thumbnail, so its tag
            // must be an Integer index into previewDrawables or the cast throws.
            Object tag = v.getTag();
            if (tag != null) {
                final int index = (Integer) tag;
                previewDialog = new PreviewDialog(this);
                previewDialog.show(index, previewDrawables);
                previewDialog.setImageClickListener(new PreviewDialog.OnImageClickListener() {
                    @Override
                    public void onImageClick() {
                        removePreview();
                    }
                });
                container.addView(previewDialog);
            }
        }
    }

    /**
     * Subclass hook that runs after LockerUtils.activate and before finish; it does nothing by
     * default.
     */
    protected void onThemeApplied() {

    }

    protected abstract String getThemeId();

    protected abstract String getThemePackage();

    protected abstract String getMarketUrl();

    protected abstract boolean isThemeEnabled();

    protected abstract void bindThemeState(ThemeState themeState);

    protected abstract List<Drawable> getPreviewDrawables();

    protected void openLockerSettings() {
        LockerUtils.openLocker(this);
    }

    protected boolean canApply(ThemeStatus status) {
        return status == ThemeStatus.CanApply || status == ThemeStatus.CanApply_CN;
    }

    public void setFullscreen(boolean fullscreen) {
        // Turning fullscreen on also clears FLAG_FORCE_NOT_FULLSCREEN so that the two flags do not
        // conflict.
        if (fullscreen) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    private void removePreview() {
        container.removeView(previewDialog);
        previewDialog = null;
    }

    public Drawable loadBlurBackground() {
        // Finds a drawable named blur_wallpaper in this app by name; getIdentifier returns 0 when
        // there is none, giving null, and then the detail view gets no blur background.
        int blurId = this.getResources().getIdentifier("blur_wallpaper", "drawable",
                this.getPackageName());
        if (blurId == 0) {
            return null;
        } else {
            return this.getResources().getDrawable(blurId);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when onCreate finished early, and unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (lockerReceiver != null) {
            unregisterReceiver(lockerReceiver);
        }
        if (ThemeTracker.getInstance() != null) {
            ThemeTracker.getInstance().release();
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (detailView != null) {
            detailView.pause();
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        if (detailView != null) {
            detailView.resume();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview overlay and keeps the activity.
        if (previewDialog != null) {
            removePreview();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The main locker wins when both are installed. For example, main at 40030111 is below
     * minVersion 40030112 and gives NeedUpdate, while CN alone at 40000000 is not below
     * cnMinVersion and gives CanApply_CN.
     */
    protected ThemeStatus getThemeStatus() {
        boolean lockerInstalled = LockerUtils.isPackageInstalled(this, "com.cmcm.locker");
        boolean lockerInstalledCN = LockerUtils.isPackageInstalled(this, "com.cmcm.locker_cn");
        if (lockerInstalled) {
            return isLockerOutdated() ? ThemeStatus.NeedUpdate : ThemeStatus.CanApply;
        } else if (!lockerInstalled && lockerInstalledCN) {
            return isCnLockerOutdated() ? ThemeStatus.NeedUpdate_CN : ThemeStatus.CanApply_CN;
        } else if (!lockerInstalled && !lockerInstalledCN) {
            return LockerUtils.isLockerSupported(appContext) ? ThemeStatus.UnInstall : ThemeStatus.UnInstall_CN;
        } else {
            return ThemeStatus.UnInstall;
        }
    }

    private boolean isLockerOutdated() {
        return LockerUtils.getVersionCode(this, "com.cmcm.locker") < minVersion;
    }

    private boolean isCnLockerOutdated() {
        return LockerUtils.getVersionCode(this, "com.cmcm.locker_cn") < cnMinVersion;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * For example, landscape metrics of 1920 wide by 1080 high store screenWidth 1080 and
     * screenHeight 1920.
     */
    public static void updateScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    /**
     * Returns false only for a null context or url. It records this package in LockerSettings so
     * AppInstallRemoveReceiver can restart the locker once it is installed. It then tries the
     * market app, falls back to LockerUtils.downloadLocker if starting that fails, saves
     * minVersion and returns true.
     */
    protected boolean openMarket(Context context, String url, boolean isInstall) {
        if (context == null || url == null) {
            return false;
        }

        LockerSettings.getInstance(this).recordPackage(getPackageName());

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the intent to the Play Store package makes startActivity throw when that app is
        // absent, which sends control to the fallback below.
        intent.setPackage("com.android.vending");
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the passed context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Play Store could not be opened
            LockerUtils.downloadLocker(this, "com.cmcm.locker", getThemePackage());
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("pref_locker_min_version", minVersion)
                .apply();
        return true;
    }

    /**
     * Returns false if parsing or starting throws, for example when no app handles the URI.
     */
    protected boolean openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected boolean openThemeWebsite() {
        return openUrl(buildUrl("http://www.theme-site.example/activity/2017/locker_theme/"));
    }

    /**
     * Appends the SDK level and the display's size.y. For example, SDK 26 and size.y 1920 give
     * url?sdk=26&minwidth=1920, and the minwidth part is left off when size.y is 0 or less.
     */
    private String buildUrl(String url) {
        int sdk = Build.VERSION.SDK_INT;
        String urlWithSdk = url + "?sdk=" + sdk;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int minWidth = size.y;

        if (minWidth > 0) {
            urlWithSdk = urlWithSdk + "&minwidth=" + minWidth;
        }

        Log.d("testUrl", "Url: " + urlWithSdk);
        return urlWithSdk;
    }

    public static Context getAppContext() {
        return appContext;
    }

    protected boolean shouldInitSdk() {
        return false;
    }

    /**
     * Only events for the main locker package refresh the shown status; CN locker events are
     * ignored, and detailView is checked because it stays null after an early finish.
     */
    class LockerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if ("com.cmcm.locker".equals(packageName) && detailView != null) {
                detailView.setLockerStatus(getThemeStatus());
            }
        }
    }
}
