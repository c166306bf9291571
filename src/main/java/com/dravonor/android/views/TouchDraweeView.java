package com.dravonor.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.dravonor.android.views.fresco.DefaultZoomableController;
import com.dravonor.android.views.fresco.ZoomableController;

/**
 * Drawee view that draws through the zoomable controller's transform. It can switch to a separate
 * high-res controller once zoomed past a threshold.
 */
public class TouchDraweeView extends DraweeView<GenericDraweeHierarchy> implements ZoomableController.Listener {

    private static final Class<?> TAG = TouchDraweeView.class;

    /** Factor of change over the original size under which no image size switch is needed. */
    private static final float HUGE_IMAGE_SCALE_FACTOR_THRESHOLD = 1.1f;

    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();

    /**
     * High-res image controller to be used once zoomed in past the threshold.
     */
    private DraweeController mHugeImageController;

    /**
     * Listener that gets notified when images are set or the controller is released.
     */
    private final ControllerListener mControllerListener = new BaseControllerListener<Object>() {
        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            TouchDraweeView.this.onIntermediateImageSet();
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            TouchDraweeView.this.onFinalImageSet();
        }

        @Override
        public void onRelease(String id) {
            TouchDraweeView.this.onRelease();
        }
    };

    /**
     * Replace this only through setZoomableController, so the listener moves with it.
     */
    private ZoomableController mZoomableController = DefaultZoomableController.newInstance();

    public TouchDraweeView(Context context) {
        super(context);
        init(context);
    }

    public TouchDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Transform changes must reach onTransformChanged to redraw and to check the high-res
        // switch.
        mZoomableController.setListener(this);
    }

    public void setZoomableController(ZoomableController zoomableController) {
        Preconditions.checkNotNull(zoomableController);
        // The old controller is detached first so it stops calling back into this view.
        mZoomableController.setListener(null);
        mZoomableController = zoomableController;
        mZoomableController.setListener(this);
    }

    /** Sets the controller to be used to display the viewport image. */
    @Override
    public void setController(DraweeController controller) {
        // A plain controller comes with no high-res counterpart.
        setControllers(controller, null);
    }

    private void setControllersInternal(
            DraweeController controller,
            DraweeController hugeImageController) {

        // Our listener moves from the current controller to the new one, so image callbacks come
        // only from the displayed controller.
        removeControllerListener(getController());
        addControllerListener(controller);
        mHugeImageController = hugeImageController;
        super.setController(controller);
    }

    public void setControllers(
            DraweeController controller,
            DraweeController hugeImageController) {

        // Clearing first releases the old controller and disables zoom. Zoom is enabled again only
        // when the new controller delivers an image, with bounds taken from that image.
        setControllersInternal(null, null);
        mZoomableController.setEnabled(false);
        setControllersInternal(controller, hugeImageController);
    }


    /**
     * Switches to the huge image controller, if one is set, once the scale factor exceeds the
     * threshold.
     */
    private void maybeSetHugeImageController() {
        if (mHugeImageController != null &&
                mZoomableController.getScaleFactor() > HUGE_IMAGE_SCALE_FACTOR_THRESHOLD) {
            // Passing null as the high-res controller makes this switch happen once. With a
            // threshold of 1.1 it fires past 10% zoom.
            setControllersInternal(mHugeImageController, null);
        }
    }

    private void removeControllerListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).removeControllerListener(mControllerListener);
        }
    }

    private void addControllerListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(mControllerListener);
        }
    }

    /** Gets invoked when an intermediate image is set; enables zooming if not yet enabled.
     */
    private void onIntermediateImageSet() {
        FLog.v(TAG, "onIntermediateImageSet: view %x", hashCode());
        if (!mZoomableController.isEnabled()) {
            // Bounds are refreshed before enabling, so the first gesture uses the loaded image's
            // size.
            updateZoomableControllerBounds();
            mZoomableController.setEnabled(true);
        }
    }

    /** Gets invoked when the final image is set; enables zooming if not yet enabled.
     */
    private void onFinalImageSet() {
        FLog.v(TAG, "onFinalImageSet: view %x", hashCode());
        if (!mZoomableController.isEnabled()) {
            updateZoomableControllerBounds();
            mZoomableController.setEnabled(true);
        }
    }

    /** Gets invoked When the Drawee view is released. */
    private void onRelease() {
        FLog.v(TAG, "onRelease: view %x", hashCode());
        // Zoom stays off until the next controller delivers an image.
        mZoomableController.setEnabled(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Save and restore confine the zoom transform to this view's own drawing.
        int saveCount = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomableController.onTouchEvent(event)) {
            // Once zoomed in, the parent may no longer intercept, so pans stay in this view
            // instead of scrolling a parent.
            if (mZoomableController.getScaleFactor() > 1.0f) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            FLog.v(TAG, "onTouchEvent: view %x, handled by zoomable controller", hashCode());
            return true;
        }
        FLog.v(TAG, "onTouchEvent: view %x, handled by the super", hashCode());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        FLog.v(TAG, "onLayout: view %x", hashCode());
        super.onLayout(changed, left, top, right, bottom);
        // The view size may change on layout, and the controller needs the current view and image
        // bounds.
        updateZoomableControllerBounds();
    }


    @Override
    public void onTransformChanged(Matrix transform) {
        FLog.v(TAG, "onTransformChanged: view %x", hashCode());
        maybeSetHugeImageController();

        invalidate();
    }

    private void updateZoomableControllerBounds() {
        getHierarchy().getActualImageBounds(mImageBounds);
        mViewBounds.set(0, 0, getWidth(), getHeight());
        mZoomableController.setImageBounds(mImageBounds);
        mZoomableController.setViewBounds(mViewBounds);
        FLog.v(TAG, "updateZoomableControllerBounds: view %x, view bounds: %s, image bounds: %s",
                hashCode(),
                mViewBounds,
                mImageBounds);

    }
    /**
     * Uses the drawable's intrinsic size, so a drawable must already be set.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clampToBitmapSize) {
        return transformCoordTouchToBitmap(x, y, clampToBitmapSize,
                getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
    }

    /**
     * Inverse of the "transformCoordBitmapToTouch" method
     *
     * @param x - x coordinate in View
     * @param y - y coordinate in View
     * @return transform coordinates in the image's coord system.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clampToBitmapSize, float imageWidth, float imageHeight) {
        PointF coords = new PointF(x, y);

        // The mapped point is treated as a fraction of the image. For example, 0.5,0.25 on an
        // 800x600 image gives 400,150.
        PointF bitmapCoords = mZoomableController.mapViewToImage(coords);

        float px = bitmapCoords.x * imageWidth;
        float py = bitmapCoords.y * imageHeight;

        if(clampToBitmapSize){
            // Points outside the image land on its edge, e.g. px -20 becomes 0 and 900 becomes 800
            // for an 800-wide image.
            px = Math.min(Math.max(px, 0), imageWidth);
            py = Math.min(Math.max(py, 0), imageHeight);
        }

        return new PointF(px, py);
    }
    /**
     * Maps a bitmap coordinate to view coordinates, the inverse of transformCoordTouchToBitmap. Uses
     * the drawable's intrinsic size, so a drawable must already be set.
     *
     * @param bx coord in bitmap intrinsic coords.
     * @param by coord in bitmap intrinsic coords.
     * @return the point in view coordinates.
     */
    public PointF transformCoordBitmapToTouch(float bx, float by) {
        PointF imageCoords = new PointF(bx / getDrawable().getIntrinsicWidth(), by / getDrawable().getIntrinsicHeight());
        return mZoomableController.mapImageToView(imageCoords);
    }
}
