/*
 * Shows one drawable picked by index from a list, stretched over the whole view with FIT_XY, and
 * passes every click on to a single listener. The screen tests show the caller removing the view
 * when that listener fires.
 */
package com.cmcm.locker.theme.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** One preview drawable filling the screen, laid over the theme screen until it is tapped. */
public class PreviewDialog extends ImageView {

    public interface OnImageClickListener {
        void onImageClick();
    }

    public PreviewDialog(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void show(int index, List<Drawable> drawables) {
        // The index must lie between 0 and size - 1, or List.get throws.
        setImageDrawable(drawables.get(index));
    }

    public void setImageClickListener(final OnImageClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick();
            }
        });
    }
}
