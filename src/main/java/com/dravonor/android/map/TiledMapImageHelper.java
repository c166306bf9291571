/*
 * Shows a pavilion map in a SubsamplingScaleImageView, fetching the image either by copying a
 * bundled asset or by downloading it with Ion into one cache file, then giving that file to the
 * view. The flags imageHasEnded and viewMeasured make afterImageLoad run only when the image has
 * loaded and the view has been laid out, whichever happens last. afterImageLoad picks a scale and
 * center, can highlight points returned by shouldZoom, and then calls checkImageUpdate.
 * loadNewImage downloads into the same file and restores the earlier scale and center. Load errors
 * report failure, delete the updatable image record and check again for an update. Taps are turned
 * into source coordinates for onPointClicked.
 */
package com.dravonor.android.map;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.views.PavilionImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class TiledMapImageHelper extends MapImageHelper {

    public static final String TAG = TiledMapImageHelper.class.getSimpleName();
    /**
     * Names the one cache file that the asset copy, the first download and loadNewImage all write,
     * so each load replaces the map stored before it.
     */
    private static final String MAP_CACHE_FILE_NAME = TiledMapImageHelper.class.getSimpleName() + ".cache";

    private SubsamplingScaleImageView mMapImageView;
    private File mMapFile;
    /**
     * Set true after both a successful load and a failed one, and reset in onCreateView; the
     * layout listener reads it to know whether the image finished before layout did.
     */
    private boolean imageHasEnded = false;
    /**
     * Set true by the first global layout pass, or at once if the view is already laid out in
     * onCreateView.
     */
    private boolean viewMeasured = false;

    /**
     * Initializes stuff
     *
     * @param fragment to start activities with reference to it
     * @param imageView which will host the image
     * @param pavilion which map is shown
     * @param helperCallback to tell the fragment when the map has loaded or failed
     */
    public TiledMapImageHelper(Fragment fragment, SubsamplingScaleImageView imageView, Pavilion pavilion, MapImageHelperCallback helperCallback) {
        super(pavilion, fragment, imageView, helperCallback);

        mMapImageView = imageView;
        mClickManager = new ClickManager();

        // The file lives in the context's cache directory, so it is not meant to outlive the
        // cache.
        mMapFile = new File(fragment.getContext().getCacheDir(), MAP_CACHE_FILE_NAME);
    }

    public void onCreateView() {
        // A recreated view must wait for a new load before afterImageLoad can run again.
        imageHasEnded = false;
        // If the view is already laid out, no later layout pass may come, so the flag is set now
        // and onImageLoaded scales at once.
        viewMeasured = ViewCompat.isLaidOut(mMapImageView);
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();

        ViewTreeObserver observer = mMapImageView.getViewTreeObserver();
        // The listener is only added while the observer is alive, and it removes itself after its
        // first call, so it acts on one layout pass only.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewMeasured = true;
                    // After a failed load the image has no size to scale to.
                    if (imageHasEnded && mMapImageView.isImageLoaded()) {
                        afterImageLoad();
                    }

                    // removeOnGlobalLayoutListener exists from API 16; older devices only have the
                    // deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mMapImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        mMapImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // The view derives its maximum zoom from this density, which limits how far the map can be
        // enlarged.
        mMapImageView.setMinimumDpi(160);
        // Listener for the first load: events that arrive when the fragment is no longer added are
        // ignored, a tile error counts as a failed image, and the listener detaches after its
        // first handled event so that later setImage calls from loadNewImage use their own
        // listener.
        mMapImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoaded() {
                if (mParent.isAdded()) {
                    super.onImageLoaded();
                    TiledMapImageHelper.this.onImageLoaded();
                    mMapImageView.setOnImageEventListener(null);
                }
            }

            @Override
            public void onImageLoadError(Exception e) {
                if (mParent.isAdded()) {
                    super.onImageLoadError(e);
                    TiledMapImageHelper.this.onImageLoadError();
                    mMapImageView.setOnImageEventListener(null);
                }
            }

            @Override
            public void onTileLoadError(Exception e) {
                if (mParent.isAdded()) {
                    super.onTileLoadError(e);
                    TiledMapImageHelper.this.onImageLoadError();
                    mMapImageView.setOnImageEventListener(null);
                }
            }
        });

        if ("asset".equalsIgnoreCase(mOriginalUri.getScheme())) {
            if (mOriginalUri.getPathSegments() != null && mOriginalUri.getPathSegments().size() > 0) {
                try {
                    overwriteFile(
                            mParent.getContext().getAssets().open(
                                    mOriginalUri.getPathSegments().get(mOriginalUri.getPathSegments().size() - 1)
                            ),
                            mMapFile);
                    mMapImageView.setImage(ImageSource.uri(mMapFile.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    onImageLoadError();
                }
            } else {
                // An asset URI with no path segments has no file to open and is treated as a load
                // error.
                onImageLoadError();
            }
        } else {
            // Any other scheme is downloaded; onSuccess loads from mMapFile, where the download
            // was written.
            downloadImage(mOriginalUri, new DownloadCallback() {
                @Override
                public void onSuccess(File result) {
                    mMapImageView.setImage(ImageSource.uri(mMapFile.getAbsolutePath()));
                }

                @Override
                public void onError(Exception e) {
                    TiledMapImageHelper.this.onImageLoadError();
                }
            });
        }
    }

    /**
     * Ion streams the response into mMapFile and calls back once the request finishes; with a null
     * callback the result is dropped.
     */
    private void downloadImage(Uri uri, final DownloadCallback callback) {
        Ion.with(mParent)
                .load(uri.toString())
                .write(mMapFile)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        if (callback != null) {
                            if (e == null) {
                                try {
                                    // A failure in this copy is only logged, and onSuccess below
                                    // is still called.
                                    overwriteFile(new BufferedInputStream(new FileInputStream(result)), mMapFile);
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                callback.onSuccess(result);
                            } else {
                                callback.onError(e);
                            }
                        }
                    }
                });
    }

    /**
     * If layout has not happened yet, the global layout listener calls afterImageLoad later; the
     * host callback is told at once either way.
     */
    private void onImageLoaded() {
        imageHasEnded = true;
        if (viewMeasured) {
            afterImageLoad();
        }
        mHelperCallback.onImageLoaded();
    }

    /**
     * The updatable image record is deleted before checkImageUpdate runs, so the check runs after
     * that deletion.
     */
    private void onImageLoadError() {
        imageHasEnded = true;
        mHelperCallback.onImageLoadFailure();

        DatabaseManager.getInstance(mParent.getContext()).deleteUpdatableImage();
        checkImageUpdate();
    }

    /**
     * Deletes and recreates the destination, copies in 1 KB chunks until read returns 0 or -1,
     * then closes both streams, so the caller gives up ownership of source.
     */
    private void overwriteFile(InputStream source, File destination) throws IOException {
        if (destination.exists()) {
            destination.delete();
        }
        destination.createNewFile();

        OutputStream output = new FileOutputStream(destination);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = source.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        output.flush();
        output.close();
        source.close();
    }

    private void afterImageLoad() {
        // The default scale covers the view: for a 1080x1920 view and a 2000x4000 image, 1920/4000
        // = 0.48 and 1080/2000 = 0.54, so 0.54 is used, the image fills the width and its height
        // overflows. The center starts at the middle of the image.
        float ratio = Math.max(
                (float) mMapImageView.getHeight() / mMapImageView.getSHeight(),
                (float) mMapImageView.getWidth() / mMapImageView.getSWidth()
        );
        float originX = 0.5f;
        float originY = 0.5f;

        // A non-null result holds "x,y" strings; the loop below parses the first two fields of
        // each as integers, and a non-integer value throws NumberFormatException.
        String[] detailsSplit = shouldZoom();

        if (detailsSplit != null) {
            Float[] zoomDetails = new Float[4];
            // calculateZoom fills zoomDetails: indices 0 and 1 are the center as fractions of the
            // source size, and 2 and 3 are the half width and half height of the area in source
            // pixels.
            calculateZoom(detailsSplit, zoomDetails, mMapImageView.getSWidth(), mMapImageView.getSHeight());
            originX = zoomDetails[0];
            originY = zoomDetails[1];
            // Fits the whole area in the view: for a 1000x800 view with half sizes 250 and 100,
            // 800/200 = 4 and 1000/500 = 2, so the scale is 2.
            ratio = Math.min(mMapImageView.getHeight() / (zoomDetails[3] * 2), mMapImageView.getWidth() / (zoomDetails[2] * 2));

            // Only a PavilionImageView can draw highlights; points are packed flat as x0, y0, x1,
            // y1 in source pixels.
            if (mMapImageView instanceof PavilionImageView) {
                float[] points = new float[2 * detailsSplit.length];
                int index = 0;
                for (String detail : detailsSplit) {
                    String[] coordinates = detail.split(",");
                    float x = Integer.parseInt(coordinates[0]);
                    float y = Integer.parseInt(coordinates[1]);
                    points[index++] = x;
                    points[index++] = y;
                }
                ((PavilionImageView) mMapImageView).setHighlight(points);
            }
        }

        float originXF = originX * mMapImageView.getSWidth();
        float originYF = originY * mMapImageView.getSHeight();
        // The fractional center becomes source pixels, and the scale never exceeds the view's
        // maximum scale.
        mMapImageView.setScaleAndCenter(Math.min(ratio, mMapImageView.getMaxScale()), new PointF(originXF, originYF));

        checkImageUpdate();
    }

    @Override
    protected void loadNewImage(Uri imageUri) {
        downloadImage(imageUri, new DownloadCallback() {
            @Override
            public void onSuccess(File result) {
                // The state is read before setImage, which resets the view; it can be null when no
                // image is ready, and then the new image keeps its default position.
                final ImageViewState state = mMapImageView.getState();
                mMapImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    @Override
                    public void onImageLoaded() {
                        super.onImageLoaded();
                        if (state != null) {
                            mMapImageView.setScaleAndCenter(state.getScale(), state.getCenter());
                        }
                        onImageUpdated();
                        mMapImageView.setOnImageEventListener(null);
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                        super.onImageLoadError(e);
                        onImageUpdateFailed();
                        mMapImageView.setOnImageEventListener(null);
                    }

                    @Override
                    public void onTileLoadError(Exception e) {
                        super.onTileLoadError(e);
                        onImageUpdateFailed();
                        mMapImageView.setOnImageEventListener(null);
                    }
                });

                mMapImageView.setImage(ImageSource.uri(mMapFile.getAbsolutePath()));
            }

            @Override
            public void onError(Exception e) {
                onImageUpdateFailed();
            }
        });
    }

    @Override
    public void startListeningForClicks(List<Stand> stands) {
        // A null list keeps the stands the pavilion already has.
        if (stands != null) {
            mPavilion.setStands(stands);
        }

        final GestureDetector gestureDetector = new GestureDetector(mParent.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mMapImageView.isReady()) {
                            PointF sCoord = mMapImageView.viewToSourceCoord(e.getX(), e.getY());
                            onPointClicked(sCoord.x, sCoord.y);
                        }
                        return true;
                    }
                });

        mMapImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Whenever the detector does not consume an event it goes on to the view's own
                // handling, so panning and zooming keep working.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Lets the initial load and loadNewImage react to the same download in different ways.
     */
    private interface DownloadCallback {
        void onSuccess(File result);

        void onError(Exception e);
    }
}
