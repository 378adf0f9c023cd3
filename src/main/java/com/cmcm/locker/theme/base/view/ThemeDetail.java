/*
 * Inflates a strip of thumbnails and a control button, fills the strip from a drawable list, and
 * sends clicks from every thumbnail and from the button to one outside listener. That listener
 * tells them apart by view; each thumbnail carries its Integer index as its tag. setLockerStatus
 * picks the button label, and with auto apply on it clicks the button itself when the status turns
 * applicable. pause and resume stop and start any animatable previews kept by setPreviewDrawables.
 */
package com.cmcm.locker.theme.base.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.locker.theme.base.BaseThemeActivity.ThemeStatus;
import com.cmcm.locker.theme.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme's detail: a strip of preview thumbnails, each tagged with its index, and the button
 * whose label follows the locker's status.
 */
public class ThemeDetail extends LinearLayout implements View.OnClickListener {

    private final LinearLayout previewContent;
    private final HighlightTextView controlButton;
    private final List<Drawable> previews = new ArrayList<>();
    private View.OnClickListener themeClickListener;
    private boolean autoApply;
    private ThemeStatus status;

    public ThemeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.theme_detail, this);
        previewContent = findViewById(R.id.preview_content);
        controlButton = findViewById(R.id.theme_controll);
        controlButton.setOnClickListener(this);
    }

    public void setPreviewDrawables(List<Drawable> drawables) {
        // This is 96 dp in pixels: at density 2.0 it is 192 px wide, and 192 * 16 / 9 = 341 px
        // tall after integer division.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < drawables.size(); i++) {
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setImageDrawable(drawables.get(i));
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            // Padding is in raw pixels, not dp.
            thumbnail.setPadding(8, 8, 8, 8);
            // The tag is the index into the previews, so the listener can tell which preview to
            // show.
            thumbnail.setTag(i);
            thumbnail.setOnClickListener(this);
            previewContent.addView(thumbnail, new LayoutParams(size, size * 16 / 9));
        }
        // A second call appends more thumbnails and drawables; nothing is cleared first.
        previews.addAll(drawables);
    }

    public void setOnThemeClickListener(View.OnClickListener listener) {
        themeClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (themeClickListener != null) {
            themeClickListener.onClick(v);
        }
    }

    public void setIsAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    /** Labels the button; with auto apply on, a locker that just became usable applies the theme. */
    public void setLockerStatus(ThemeStatus status) {
        // A first status counts as applicable, so the first call never auto-applies. Only a later
        // change from a Download or Update status to an Apply status does.
        boolean couldApply = this.status == null || canApply(this.status);
        this.status = status;
        if (canApply(status)) {
            controlButton.setText(R.string.theme_detail_btn_apply);
        } else if (status == ThemeStatus.NeedUpdate || status == ThemeStatus.NeedUpdate_CN) {
            controlButton.setText(R.string.theme_detail_btn_update);
        } else {
            controlButton.setText(R.string.theme_detail_btn_download);
        }
        // Example: NeedUpdate followed by CanApply, with auto apply on, clicks the button.
        // CanApply followed by CanApply_CN does not.
        if (autoApply && !couldApply && canApply(status)) {
            controlButton.performClick();
        }
    }

    /**
     * Both the main build and the CN build count.
     */
    private static boolean canApply(ThemeStatus status) {
        return status == ThemeStatus.CanApply || status == ThemeStatus.CanApply_CN;
    }

    /** The background; null keeps the plain one. */
    public void setBlurBackground(Drawable background) {
        if (background != null) {
            setBackground(background);
        }
    }

    public void pause() {
        for (Drawable preview : previews) {
            if (preview instanceof Animatable) {
                ((Animatable) preview).stop();
            }
        }
    }

    public void resume() {
        for (Drawable preview : previews) {
            if (preview instanceof Animatable) {
                ((Animatable) preview).start();
            }
        }
    }
}
