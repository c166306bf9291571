package com.dravonor.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dravonor.android.R;
import com.dravonor.android.utils.Typefaces;

/**
 * TextView in one of the app's fonts: the asset named by the customFont attribute (for example
 * "fonts/DejaVuSans.ttf"), or the regular font when the attribute is absent.
 */
public class FontTextView extends AppCompatTextView {

    /**
     * Used when customFont is not set.
     */
    private static final String DEFAULT_FONT = "fonts/DejaVuSans";

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads only customFont, which sits at index 0 of this one-entry array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.customFont});
        String font = a.getString(0);
        a.recycle();

        // Typefaces adds the ".ttf" extension itself.
        Typeface typeface = Typefaces.get(context, font == null ? DEFAULT_FONT : font.replace(".ttf", ""));
        // A font that does not load leaves the inherited typeface in place.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
