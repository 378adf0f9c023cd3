/*
 * Supplies the values the base theme screen asks for: the id "base", its own package as the theme
 * package, the locker's store link, an enabled flag that is always true, an empty state binding
 * and three solid-colour previews.
 */
package com.cmcm.locker.theme.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.List;

/** The theme that this package ships: the screen the launcher opens. */
public class ThemeActivity extends BaseThemeActivity {

    @Override
    protected String getThemeId() {
        return "base";
    }

    @Override
    protected String getThemePackage() {
        return getPackageName();
    }

    @Override
    protected String getMarketUrl() {
        return "market://details?id=com.cmcm.locker";
    }

    @Override
    protected boolean isThemeEnabled() {
        return true;
    }

    @Override
    protected void bindThemeState(ThemeState themeState) {
    }

    @Override
    protected List<Drawable> getPreviewDrawables() {
        // The three entries give the three thumbnails that the screen tests count.
        return Arrays.<Drawable>asList(new ColorDrawable(0xFF3949AB), new ColorDrawable(0xFFD81B60),
                new ColorDrawable(0xFF43A047));
    }
}
