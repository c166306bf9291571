package com.dravonor.android.views.fresco;

import android.content.Context;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.dravonor.android.R;
import com.dravonor.android.utils.ViewUtils;

/**
 * Fresco's progress bar, in the app's accent colour, thicker and kept clear of the view's edges.
 */
public class PaddedProgressBarDrawable extends ProgressBarDrawable {

    public PaddedProgressBarDrawable(Context context) {
        setColor(context.getResources().getColor(R.color.accent_color));
        // The track behind the bar is black at alpha 0x33, which is 20% opacity.
        setBackgroundColor(0x33000000);
        // Both sizes are given in dp and truncated to whole pixels.
        setBarWidth((int) ViewUtils.dpToPx(context, 4));
        setPadding((int) ViewUtils.dpToPx(context, 24));
    }
}
