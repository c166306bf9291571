/*
 * Base class for fragment-hosted views of a pavilion map image. Subclasses supply onCreateView,
 * startListeningForClicks and loadNewImage, and the base holds the shared parent fragment,
 * pavilion, image view, callback and ClickManager. The expected order is construction, then
 * onCreateView, then onActivityCreated, which resolves mOriginalUri from the stored image, then
 * startListeningForClicks. checkImageUpdate asks UpdatableImageHelper for a newer image and, when
 * one arrives, shows an indefinite snackbar and passes the fresh URI to loadNewImage.
 * onImageUpdated and onImageUpdateFailed show the matching outcome snackbars.
 */
package com.dravonor.android.map;

import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.map.fragments.PavillionFragment;
import com.dravonor.android.network.images.UpdatableImageHelper;

import java.util.List;

public abstract class MapImageHelper {

    public static final String TAG = MapImageHelper.class.getSimpleName();

    protected Fragment mParent;

    protected Pavilion mPavilion;

    protected Uri mOriginalUri;

    protected ClickManager mClickManager;

    private View mImageView;

    protected MapImageHelperCallback mHelperCallback;

    public interface MapImageHelperCallback {
        void onImageLoaded();
        void onImageLoadFailure();
    }

    /**
     * Leaves every field null, ClickManager included, so a subclass using it must set them before
     * any helper method runs.
     */
    protected MapImageHelper() { }

    public MapImageHelper(Pavilion pavilion, Fragment parent, View imageView, MapImageHelperCallback callback) {
        mPavilion = pavilion;
        mParent = parent;
        mImageView = imageView;
        mHelperCallback = callback;

        mClickManager = new ClickManager();
    }

    /**
     * Activity onCreateView
     */
    public abstract void onCreateView();

    /**
     * Activity onActivityCreated
     */
    public void onActivityCreated() {
        // Needs the fragment attached to its activity. The result comes from the same lookup that
        // HotPointsParser null-checks, so it may be null when no image is stored.
        mOriginalUri = UpdatableImageHelper.getDBImageUri(mParent.getActivity(), getLocalImage());
    }

    /**
     * Starts listening for clicks on the map.
     *
     * @param stands
     */
    public abstract void startListeningForClicks(List<Stand> stands);

    /**
     * Gets the {@link UpdatableImage} used for map data retrieval.
     *
     * @return
     */
    protected final UpdatableImage getLocalImage() {
        // Built fresh on each call, so it always reflects the current mPavilion.
        return new UpdatableImage(mPavilion);
    }

    /**
     * We have to zoom only if the parent fragment was given a stand or a beacon geo
     * with non-empty coordinates.
     *
     * @return
     */
    protected final String[] shouldZoom() {
        // A stand argument takes precedence over a beacon geo. A stand coordinate is a
        // ";"-separated list of "x,y" points, so "10,20;30,40" yields two points, and an empty
        // first entry gives null, which means show the whole image. A beacon coordinate is wrapped
        // as a single point.
        if (mParent.getArguments() != null) {
            if (mParent.getArguments().getParcelable(PavillionFragment.STAND_KEY) != null) {
                final String coordinate = ((Stand) mParent.getArguments().getParcelable(PavillionFragment.STAND_KEY)).getCoordinate();

                final String[] strings = coordinate.split(";");
                if (strings.length == 0 || TextUtils.isEmpty(strings[0]))
                    return null;

                return strings;
            } else if (mParent.getArguments().getParcelable(PavillionFragment.BEACON_GEO_KEY) != null) {
                final String coordinate = ((BeaconGeo) mParent.getArguments().getParcelable(PavillionFragment.BEACON_GEO_KEY)).getCoordinate();

                final String[] toReturn = new String[1];
                toReturn[0] = coordinate;

                if (toReturn.length == 0 || TextUtils.isEmpty(toReturn[0]))
                    return null;

                return toReturn;
            }
        }

        return null;
    }

    /**
     * Calculates the zoom according to the coordinates of the stands to show.
     *
     * If the zoom coordinates are null, it calculates the coordinates as it should show the whole image.
     *
     * @param coordinates
     * @param returnValues The array used to return the zoom values.
     * @param sourceWidth
     * @param sourceHeight
     */
    protected final void calculateZoom(String[] coordinates, Float[] returnValues, float sourceWidth, float sourceHeight) {
        // The extremes start inverted so that the first parsed point sets both the minimum and the
        // maximum.
        float maxX = (float) Integer.MIN_VALUE, minX = (float) Integer.MAX_VALUE;
        float maxY = (float) Integer.MIN_VALUE, minY = (float) Integer.MAX_VALUE;

        float toReturnX = 0.5f;
        float toReturnY = 0.5f;

        if (coordinates != null) {
            for (String single : coordinates) {
                // Each entry must be integer "x,y": a decimal value makes parseInt throw
                // NumberFormatException, and a missing comma throws
                // ArrayIndexOutOfBoundsException.
                String[] sing = single.split(",");
                float tempX = Integer.parseInt(sing[0]);
                float tempY = Integer.parseInt(sing[1]);

                if (tempX > maxX)
                    maxX = tempX;

                if (tempX < minX)
                    minX = tempX;

                if (tempY > maxY)
                    maxY = tempY;

                if (tempY < minY)
                    minY = tempY;
            }

            // Centre of the bounding box as a fraction of the source size. For points (10,20) and
            // (30,40), sourceWidth 100 and sourceHeight 200: x = 20/100 = 0.2 and y = 30/200 = 0.15.
            toReturnX = ((maxX + minX) / 2f) / sourceWidth;
            toReturnY = ((maxY + minY) / 2f) / sourceHeight;
        }

        // returnValues needs at least four slots. Slots 0 and 1 hold the centre as fractions of
        // the source size, and slots 2 and 3 hold the box extents in source units, so (10,20) and
        // (30,40) give extents 20 and 20.
        returnValues[0] = toReturnX;
        returnValues[1] = toReturnY;

        returnValues[2] = maxX - minX;
        returnValues[3] = maxY - minY;
    }

    protected void checkImageUpdate() {
        UpdatableImageHelper.getUpdatedImageUri(mParent.getActivity(), getLocalImage(), new UpdatableImageHelper.UpdatableImageAvailableCallback() {
            @Override
            public void onNewImageAvailable(UpdatableImage newImage) {
                // This callback is asynchronous and can arrive after the fragment is detached. The
                // isAdded guard stops getActivity and getString from being used on a detached
                // fragment.
                if (!mParent.isAdded())
                    return;

                Log.d(TAG, "Downloading new image for pad: " + newImage.getId());

                SpannableStringBuilder snackbarMsg = new SpannableStringBuilder();
                // The three spaces give the ImageSpan a character to replace at index 0, leaving
                // two spaces between the icon and the text; the other snackbars repeat this
                // pattern.
                snackbarMsg.append("   ");
                snackbarMsg.setSpan(new ImageSpan(mParent.getActivity(), R.drawable.map_dwnld), 0, 1, 0);
                snackbarMsg.append(mParent.getString(R.string.map_update_in_progress));

                // LENGTH_INDEFINITE keeps the snackbar visible until another snackbar, such as the
                // success or failure one, takes its place.
                Snackbar snackbar = Snackbar.make(mImageView, snackbarMsg, Snackbar.LENGTH_INDEFINITE);
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(mParent.getActivity().getResources().getColor(android.R.color.white));
                snackbar.show();

                // The URI is read again from the database so that loadNewImage gets the newly
                // stored image rather than mOriginalUri.
                final Uri newUri = UpdatableImageHelper.getDBImageUri(mParent.getActivity(), getLocalImage());
                loadNewImage(newUri);
            }
        });
    }

    protected abstract void loadNewImage(final Uri newUri);

    protected void onImageUpdated() {
        if (!mParent.isAdded())
            return;

        SpannableStringBuilder snackbarMsg = new SpannableStringBuilder();
        snackbarMsg.append("   ");
        snackbarMsg.setSpan(new ImageSpan(mParent.getActivity(), R.drawable.map_check), 0, 1, 0);
        snackbarMsg.append(mParent.getString(R.string.map_update_success));

        Snackbar snackbar = Snackbar.make(mImageView, snackbarMsg, Snackbar.LENGTH_SHORT);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(mParent.getActivity().getResources().getColor(android.R.color.white));
        snackbar.show();

        Log.d(TAG, "New image downloaded for pad: " + mPavilion.getCodicePadiglione());
    }

    protected void onImageUpdateFailed() {
        if (!mParent.isAdded())
            return;

        DatabaseManager mgr = DatabaseManager.getInstance(mParent.getContext());
        // Stored updatable-image data is cleared through DatabaseManager before the failure is
        // shown.
        mgr.deleteUpdatableImage();

        SpannableStringBuilder snackbarMsg = new SpannableStringBuilder();
        snackbarMsg.append("   ");
        snackbarMsg.setSpan(new ImageSpan(mParent.getActivity(), R.drawable.map_error), 0, 1, 0);
        snackbarMsg.append(mParent.getString(R.string.map_update_failed));

        Snackbar snackbar = Snackbar.make(mImageView, snackbarMsg, Snackbar.LENGTH_SHORT);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(mParent.getActivity().getResources().getColor(android.R.color.white));
        snackbar.show();
    }

    /**
     * Hands the clicked point over to the click manager.
     *
     * @param x
     * @param y
     */
    protected void onPointClicked(float x, float y) {
        // The parent fragment and pavilion go along with the coordinates so ClickManager can work
        // out what was hit on this pavilion's map.
        mClickManager.manageClick(mParent, x, y, mPavilion);
    }
}
