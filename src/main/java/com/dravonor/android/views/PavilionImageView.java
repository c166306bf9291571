/*
 * Zoomable, tiled image view that can outline one polygon over the image. The polygon is a flat
 * array of x,y pairs in image source coordinates, and every draw maps them to view coordinates, so
 * the outline follows pan and zoom. It is painted as a faint fill under a wider, more opaque
 * stroke in the same colour.
 */
package com.dravonor.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravonor.android.R;
import com.dravonor.android.utils.ViewUtils;

public class PavilionImageView extends SubsamplingScaleImageView {

    public PavilionImageView(Context context) {
        this(context, null);
    }

    public PavilionImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initialise();
    }

    /**
     * Expects an even-length array holding at least one x,y pair in source coordinates; null
     * removes the highlight. The array is kept as passed, not copied.
     */
    public void setHighlight(float[] highlight) {
        this.mHighlight = highlight;
        invalidate();
    }

    private void initialise() {
        mStrokePaint = new Paint();
        mStrokePaint.setColor(getContext().getResources().getColor(R.color.map_stand_highlight_color));
        mStrokePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(),4));
        mStrokePaint.setAlpha(200);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);

        mFillPaint = new Paint();
        mFillPaint.setColor(getContext().getResources().getColor(R.color.map_stand_highlight_color));
        mFillPaint.setAlpha(70);
        mFillPaint.setStrokeWidth(0);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);

        mHighlightPath = new Path();
    }

    private float[] mHighlight = null;
    private Paint mStrokePaint;
    private Paint mFillPaint;
    private Path mHighlightPath;

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Until the image is ready, source-to-view mapping is not available, so nothing is
        // outlined.
        if (!isReady()) {
            return;
        }


        // One Path is reused across frames and rebuilt on every draw, since the mapping changes
        // with each pan or zoom.
        mHighlightPath.reset();

        if (mHighlight != null) {
            PointF p = sourceToViewCoord(mHighlight[0], mHighlight[1]);
            mHighlightPath.moveTo(p.x, p.y);
            // Steps over pairs, so {0,0, 10,0, 10,10} adds lines to the mapped (10,0) and (10,10)
            // after starting at (0,0).
            for (int i = 2; i <mHighlight.length; i+=2) {
                p = sourceToViewCoord(mHighlight[i], mHighlight[i+1]);
                mHighlightPath.lineTo(p.x, p.y);
            }
            // Returns to the first point to close the outline.
            p = sourceToViewCoord(mHighlight[0], mHighlight[1]);
            mHighlightPath.lineTo(p.x, p.y);

            // Fill goes first so the stroke is drawn on top of it.
            canvas.drawPath(mHighlightPath, mFillPaint);
            canvas.drawPath(mHighlightPath, mStrokePaint);


        }

    }
}
