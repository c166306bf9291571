package com.dravonor.android.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable whose pixels are multiplied by a tint colour, with the drawable's alpha taken
 * from the tint.
 */
public final class TintedBitmapDrawable extends BitmapDrawable {
    public static final String TAG = TintedBitmapDrawable.class.getSimpleName();
    private int alpha;
    private int tint;

    public TintedBitmapDrawable(Resources res, int resourceId, int tint) {
        super(res, BitmapFactory.decodeResource(res, resourceId));
        this.tint = tint;
        // Alpha comes from the tint's top byte, e.g. 0x80FF0000 gives 128.
        this.alpha = Color.alpha(tint);
    }

    public TintedBitmapDrawable(Resources res, Bitmap bitmap, int tint) {
        super(res, bitmap);
        this.tint = tint;
        this.alpha = Color.alpha(tint);
    }

    public void setTint(int tint) {
        this.tint = tint;
        this.alpha = Color.alpha(tint);
        // Cleared so the next draw installs the filter and alpha of the new tint.
        getPaint().setColorFilter(null);
        invalidateSelf();
    }

    public void draw(Canvas canvas) {
        Paint paint = getPaint();
        if (paint.getColorFilter() == null) {
            // Multiplies each channel by the tint's channel over 255 and adds nothing. For
            // example, red 200 under tint red 0x80 becomes about 100. The filter is installed only
            // when the paint has none yet, as after setTint.
            paint.setColorFilter(new LightingColorFilter(this.tint, 0));
            paint.setAlpha(this.alpha);
        }
        super.draw(canvas);
    }
}
