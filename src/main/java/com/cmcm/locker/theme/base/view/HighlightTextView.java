package com.cmcm.locker.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmcm.locker.theme.base.R;

/** The theme button; it turns to its highlighted look when the theme is applied. */
public class HighlightTextView extends TextView {

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startHighlight() {
        setBackgroundResource(R.drawable.button_high_light);
    }
}
