package com.dravonor.android.network.images;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import java.util.Date;

/**
 * UpdatableImage helper for requesting an image to the DB,
 * checking and updating the one saved in DB.
 */
public class UpdatableImageHelper {
    public static final String TAG = UpdatableImageHelper.class.getSimpleName();

    /**
     * Returns the image uri of the given UpdatableImage from the DB.
     * If image not found return the default uri set in the object.
     * @param context valid context
     * @param image Image to check in DB
     * @return Uri for the requested image Uri. The object one if not found in DB.
     */
    public static Uri getDBImageUri(Context context, UpdatableImage image) {
        // Looks up the stored copy by the id of the given object, so the caller's object only
        // needs a valid id to find the DB version.
        UpdatableImage dbImage = DatabaseManager.getInstance(context).getUpdatableImage(image.getId());
        // A stored row with an empty url is treated as missing and falls back to the object's own
        // url.
        if (dbImage != null && !TextUtils.isEmpty(dbImage.getUrl())) {
            return Uri.parse(dbImage.getUrl());
        } else {
            Log.d(TAG, "No image on DB for: " + image.getId());
            // Returns null when neither the DB copy nor the object has a url, so callers must
            // handle a null Uri.
            if (!TextUtils.isEmpty(image.getUrl()))
                return Uri.parse(image.getUrl());
            else
                return null;
        }
    }

    /**
     * Called only when the server returns a url different from the current one; no call is made
     * when nothing changed or on error.
     */
    public interface UpdatableImageAvailableCallback {
        void onNewImageAvailable(UpdatableImage updatedImage);
    }

    /**
     * Get from server the image updated image uri.
     * If the given image already exist in DB it's checked for new data.
     * In both case a UpdatableImageAvailableCallback is called if fetched image is different
     * from DB/object one.
     * @param context valid context
     * @param image object to use to fetch the updated image.
     * @param callback callback used when a new image is available
     */
    public static void getUpdatedImageUri(Context context, UpdatableImage image, final UpdatableImageAvailableCallback callback) {
        //Check if the image is already defined in DB
        final UpdatableImage dbImage = DatabaseManager.getInstance(context).getUpdatableImage(image.getId());
        // The DB copy wins over the passed object, so the comparison below is against what is
        // actually stored.
        final UpdatableImage finalImage;
        //If not already in DB use the object one.
        if (dbImage == null)
            finalImage = image;
        else
            finalImage = dbImage;

        //Fetch the updated image from server and check if it's different from the DB/object one
        ViOroNetworkManager.getInstance(context).getMapUpdate(image.getId(), new ResultCallback<UpdatableImage>() {
            @Override
            public void onSuccess(UpdatableImage result) {
                // The comparison ignores case, so urls differing only in letter case count as the
                // same image and trigger no update. An image without a url always takes the new one.
                if (finalImage.getUrl() == null || !finalImage.getUrl().equalsIgnoreCase(result.getUrl())) {
                    //If image different update the DB and call the callback with new image uri
                    result.setId(finalImage.getId());
                    // The server result carries the id of the current image and a fresh timestamp
                    // before it is saved, so it replaces the existing row.
                    result.setLastUpdate(new Date().getTime());
                    DatabaseManager.getInstance(context).addUpdatableImage(result);
                    // The callback runs after the DB write, so a listener reading the DB sees the
                    // new url.
                    callback.onNewImageAvailable(result);
                }
            }

            @Override
            public void onError(int statusCode) {
                // Errors are only logged; the caller gets no callback and keeps the current image.
                Log.e(TAG, "Unable to retrieve image for: " + finalImage.getId());
            }
        });
    }
}
