package com.cmcm.locker.theme.base;

import android.content.Context;

/** Holds the application context while the theme screen is in use. */
public class ThemeTracker {

    private static final ThemeTracker instance = new ThemeTracker();

    private Context context;

    public static ThemeTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void release() {
        context = null;
    }
}
