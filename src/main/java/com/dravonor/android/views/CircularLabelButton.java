/*
 * Builds a vertical, clickable compound view by inflating an icon and a label into itself, then
 * filling them from the cbLabel and cbIcon XML attributes. Every constructor funnels into init, so
 * inflation and attribute reading happen once whichever constructor the framework uses. Later
 * calls to setIcon and setText replace the content and request a redraw and a new layout.
 */
package com.dravonor.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonor.android.R;

public class CircularLabelButton extends LinearLayout {
    private ImageView mIcon;
    private TextView mLabel;
    private String mLabelText;
    private int mIconResId;

    public CircularLabelButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public CircularLabelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircularLabelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_circular_button, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        mIcon = (ImageView) findViewById(R.id.vcb_circular_image);
        mLabel = (TextView) findViewById(R.id.vcb_label);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularLabelButton, 0, 0);
        try {
            mLabelText = a.getString(R.styleable.CircularLabelButton_cbLabel);
            // When cbIcon is absent, the stroke drawable is used as the default, so an icon is set
            // even without the attribute.
            mIconResId = a.getResourceId(R.styleable.CircularLabelButton_cbIcon, R.drawable.sh_circular_button_stroke);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            a.recycle();
        }
        // A missing cbLabel gives null, which is turned into an empty label.
        if (mLabelText == null) {
            mLabelText = "";
        }
        mLabel.setText(mLabelText);
        // Skips setting the image when the attribute resolves to -1.
        if (mIconResId != -1) {
            mIcon.setImageResource(mIconResId);
        }
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
        invalidateLayout();
    }

    public void setText(int resId) {
        mLabel.setText(resId);
        invalidateLayout();
    }

    /**
     * Both calls are made because a new icon or text can change the view's size as well as its
     * pixels.
     */
    private void invalidateLayout() {
        invalidate();
        requestLayout();
    }
}
