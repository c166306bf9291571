// Stand-in for vansuita PickImage's PickResult: the chosen image's URI and file path, or the error that ended the pick.
package com.vansuita.pickimage.bean;

import android.net.Uri;

public class PickResult {

    private final Uri mUri;
    private final String mPath;
    private final Exception mError;

    public PickResult(Uri uri, String path, Exception error) {
        mUri = uri;
        mPath = path;
        mError = error;
    }

    public Uri getUri() {
        return mUri;
    }

    /** The chosen image's local file path; null on error. */
    public String getPath() {
        return mPath;
    }

    /** Null when an image was chosen. */
    public Exception getError() {
        return mError;
    }
}
