/*
 * Turns one- and two-finger touches into a Matrix for a zoomable image and reports each change to
 * a listener. On each pointer down or up, onTouchEvent records a snapshot: the pointers' centroid,
 * their mean spread and the transform at that moment. Each move rebuilds the transform from that
 * snapshot. It scales by the ratio of the current spread to the start spread, about the start
 * centroid, then translates by how far the centroid has moved. limitTransform then clamps the
 * scale and pulls the image back over the view, using the rectangles given to setImageBounds and
 * setViewBounds. The same matrix is returned by getTransform and drives both point mappings.
 */
package com.dravonor.android.views.fresco;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Pinch to zoom and drag to pan. The scale stays between 1 and the maximum scale factor, and the
 * image is kept over the view: centred on an axis where it is smaller than the view, edge to edge
 * where it is larger.
 */
public class DefaultZoomableController implements ZoomableController {

    private Listener mListener;
    /**
     * While this is false, onTouchEvent returns false for every event, so it starts by ignoring
     * touches until setEnabled(true).
     */
    private boolean mIsEnabled = false;
    private float mMaxScaleFactor = 2.0f;

    private final RectF mViewBounds = new RectF();
    private final RectF mImageBounds = new RectF();
    private final RectF mTransformedImageBounds = new RectF();

    /**
     * getTransform returns this very instance, so a caller holding it sees every later change.
     */
    private final Matrix mActiveTransform = new Matrix();
    /**
     * Each move starts again from this copy, so motion is measured from the gesture start and does
     * not pile up across events.
     */
    private final Matrix mGestureStartTransform = new Matrix();
    /**
     * mInverse and mValues are scratch space, reused on every call to mapViewToImage and
     * getScaleFactor instead of being allocated each time.
     */
    private final Matrix mInverse = new Matrix();
    private final float[] mValues = new float[9];

    // Centroid and pointer spread when the current gesture (re)started
    private float mStartX;
    private float mStartY;
    private float mStartSpan;

    public static DefaultZoomableController newInstance() {
        return new DefaultZoomableController();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
        // Disabling drops any zoom and pan, and the listener is sent the reset matrix.
        if (!enabled) {
            mActiveTransform.reset();
            notifyListener();
        }
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        mMaxScaleFactor = maxScaleFactor;
    }

    @Override
    public float getScaleFactor() {
        // Only the x scale is read, because every postScale in this class passes the same factor
        // for x and y.
        mActiveTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public Matrix getTransform() {
        return mActiveTransform;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        mImageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        mViewBounds.set(viewBounds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any new pointer restarts the gesture from the current transform, so a second
                // finger added mid-drag does not make the image jump.
                startGesture(event, -1);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted pointer no longer counts: the gesture goes on with the others.
                startGesture(event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_MOVE:
                // now holds the centroid x, the centroid y and the mean spread of all current
                // pointers.
                float[] now = centroidAndSpan(event, -1);
                mActiveTransform.set(mGestureStartTransform);
                // A single pointer only pans, and a start spread of 0 would mean dividing by zero.
                // Example: a start spread of 100 px and a current spread of 150 px give a scale of
                // 1.5 about the start centroid.
                if (event.getPointerCount() > 1 && mStartSpan > 0) {
                    float scale = now[2] / mStartSpan;
                    mActiveTransform.postScale(scale, scale, mStartX, mStartY);
                }
                // The shift is applied after the scale, so the content under the start centroid
                // follows the fingers' centroid.
                mActiveTransform.postTranslate(now[0] - mStartX, now[1] - mStartY);
                limitTransform();
                notifyListener();
                return true;
            // These events are consumed but change nothing, since the next ACTION_DOWN takes a new
            // snapshot.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
    }

    /**
     * skipIndex is -1 to count every pointer, or the index of the pointer being lifted.
     */
    private void startGesture(MotionEvent event, int skipIndex) {
        float[] start = centroidAndSpan(event, skipIndex);
        mStartX = start[0];
        mStartY = start[1];
        mStartSpan = start[2];
        mGestureStartTransform.set(mActiveTransform);
    }

    /** Centroid x, y and mean distance from it of the pointers, leaving out skipIndex. */
    private static float[] centroidAndSpan(MotionEvent event, int skipIndex) {
        float x = 0, y = 0, span = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // If no pointer is counted, this avoids dividing by zero, and the zero spread keeps later
        // moves from scaling.
        if (count == 0) {
            return new float[]{0, 0, 0};
        }
        x /= count;
        y /= count;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
        }
        return new float[]{x, y, span / count};
    }

    private void limitTransform() {
        float scale = getScaleFactor();
        // Example: with a maximum of 2 and a computed scale of 3, limited is 2, so the matrix is
        // post-scaled by 2/3 about the view centre. A scale below 1 is brought back up to 1 in the
        // same way.
        float limited = Math.max(1f, Math.min(mMaxScaleFactor, scale));
        if (limited != scale) {
            mActiveTransform.postScale(limited / scale, limited / scale, mViewBounds.centerX(), mViewBounds.centerY());
        }
        // The image bounds are measured after the scale clamp, so the offsets below include its
        // effect.
        mActiveTransform.mapRect(mTransformedImageBounds, mImageBounds);
        mActiveTransform.postTranslate(
                offset(mTransformedImageBounds.left, mTransformedImageBounds.right, mViewBounds.left, mViewBounds.right),
                offset(mTransformedImageBounds.top, mTransformedImageBounds.bottom, mViewBounds.top, mViewBounds.bottom));
    }

    /** The shift that brings [start, end] back over [limitStart, limitEnd] on one axis. */
    private static float offset(float start, float end, float limitStart, float limitEnd) {
        // When the image is smaller than the view on this axis, it is centred. Example: image
        // [0,50] in view [0,100] gives 50 - 25 = 25.
        if (end - start < limitEnd - limitStart) {
            return (limitStart + limitEnd) / 2 - (start + end) / 2;
        }
        // When the image is larger, a gap at the start edge is closed. Example: [10,210] in
        // [0,100] shifts by -10.
        if (start > limitStart) {
            return limitStart - start;
        }
        // A gap at the end edge is closed the same way. Example: [-150,50] in [0,100] shifts by
        // 50.
        if (end < limitEnd) {
            return limitEnd - end;
        }
        return 0;
    }

    @Override
    public PointF mapViewToImage(PointF viewPoint) {
        float[] point = {viewPoint.x, viewPoint.y};
        // This undoes the zoom and pan, then expresses the point as a fraction of the image
        // rectangle. Example: at identity, with image bounds from x 100 to 300, view x 200 gives
        // 0.5. A zero-width or zero-height image gives infinite or NaN fractions.
        mActiveTransform.invert(mInverse);
        mInverse.mapPoints(point);
        return new PointF((point[0] - mImageBounds.left) / mImageBounds.width(),
                (point[1] - mImageBounds.top) / mImageBounds.height());
    }

    @Override
    public PointF mapImageToView(PointF imagePoint) {
        // This is the reverse of mapViewToImage: fractions become image-rectangle coordinates
        // first, then go through the transform.
        float[] point = {mImageBounds.left + imagePoint.x * mImageBounds.width(),
                mImageBounds.top + imagePoint.y * mImageBounds.height()};
        mActiveTransform.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onTransformChanged(mActiveTransform);
        }
    }
}
