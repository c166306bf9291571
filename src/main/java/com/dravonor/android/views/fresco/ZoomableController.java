package com.dravonor.android.views.fresco;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Turns touch gestures into a transform that a view applies to its image.
 */
public interface ZoomableController {

    /** Told each time the transform changes. */
    interface Listener {
        /**
         * In DefaultZoomableController this is the live matrix, which keeps changing after the
         * call returns.
         */
        void onTransformChanged(Matrix transform);
    }

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setListener(Listener listener);

    /** Current scale over the image's fitted size: 1 means not zoomed. */
    float getScaleFactor();

    /** Returns true when the event was used. */
    boolean onTouchEvent(MotionEvent event);

    /**
     * The matrix the view applies to its image to get view coordinates.
     */
    Matrix getTransform();

    /**
     * Limits and both point mappings are computed against these rectangles, so set both before
     * touches arrive.
     */
    void setImageBounds(RectF imageBounds);

    void setViewBounds(RectF viewBounds);

    /** Maps a view point to the image, as fractions of the image's size (0..1 inside it). */
    PointF mapViewToImage(PointF viewPoint);

    /** Maps a point given as fractions of the image's size to view coordinates. */
    PointF mapImageToView(PointF imagePoint);
}
