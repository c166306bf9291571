/*
 * Fits text by shrinking its size one pixel at a time from a stored largest size. setTextSize
 * stores that size, and each layout steps down from it until fits accepts a size or the minimum is
 * reached. The result is applied through the superclass, so the stored largest size stays
 * unchanged. A text change requests a new layout, so longer text can shrink and shorter text can
 * grow back.
 */
package com.dravonor.android.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to a minimum size, until every word fits its width and the
 * lines fit its height. The size set on it is the largest it uses.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 6;

    private float mMaxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize is in pixels whatever unit was passed, so mMaxTextSize and the loop in
        // onLayout work in pixels.
        mMaxTextSize = getTextSize();
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        // At a scaled density of 2 the 6sp floor is 12px: from a maximum of 48px the loop tries
        // 48, 47, and so on, stopping at the first size that fits or once it reaches 12.
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        float size = mMaxTextSize;
        while (size > minSize && !fits(size, width, height)) {
            size -= 1;
        }
        // Going through super bypasses the override, so mMaxTextSize is kept. The call is skipped
        // when the size is unchanged, because setting a size requests another layout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(float size, int width, int height) {
        // A copy, so trying sizes leaves the view's own paint unchanged.
        Paint paint = new Paint(getPaint());
        paint.setTextSize(size);
        String[] words = getText().toString().split("\\s+");
        for (String word : words) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // Counts one word per line, capped by maxLines: 5 words with maxLines 3 need 3 times the
        // font spacing in height.
        int lines = Math.min(words.length, getMaxLines() > 0 ? getMaxLines() : words.length);
        return lines * paint.getFontSpacing() <= height;
    }
}
