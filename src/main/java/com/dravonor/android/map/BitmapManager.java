package com.dravonor.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class BitmapManager {

    private static final String TAG = BitmapManager.class.getSimpleName();

    /**
     * Ridimensiona la bitmap passata come parametro con l'altezza e la larghezza specificati.
     *
     * @param bm
     *            bitmap da ridimensionare.
     * @param newHeight
     *            la nuova altezza.
     * @param newWidth
     *            la nuova larghezza.
     * @return la bitmap ridimensionata.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Axes scale independently, so the aspect ratio follows the requested size; a zero source
        // width or height gives an infinite factor.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Prende una mappa bitmap, con il resourceId passato come parametro, e la carica come bitmap.
     * Poi, ottiene la dimensione della texture massima supportata e la confronta con l'altezza e
     * la larghezza della bitmap. Se il valore della texture massima supportata è maggiore di
     * entrambi i valori di altezza e larghezza, allora la bitmap originale viene passata, altrimenti
     * viene scalata al valore della texture massima supportata.
     *
     * @param context
     *            il context.
     * @param resourceId
     *            l'id della risorsa da caricare come Bitmap.
     * @return la Bitmap processata.
     */
    public static Bitmap getBitmap(Context context, int resourceId) {
        // Ottiene il rapporto fra densità logica e densità standard.
        float scalingFactor = context.getResources().getDisplayMetrics().density / 3;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId,
                options);
        // Reset before the real decode; the same options object is reused below.
        options.inJustDecodeBounds = false;

        int realWidth = options.outWidth;
        int realHeight = options.outHeight;

        // Moltiplica la dimensione originale del bitmap per il rapporto fra densità.
        int sourceWidth = (int) (realWidth * scalingFactor);
        int sourceHeight = (int) (realHeight * scalingFactor);

        // Prende la massima grandezza della texture.
        int requestedSize = getMaximumTextureSize();

        Bitmap in = BitmapFactory.decodeResource(context.getResources(),
                resourceId, options);

        // Width is checked first; if it fits, height is checked separately below. Example: limit
        // 2048, source 4096x1024 gives 2047 x (1023*2047/4096) ≈ 2047x511. A limit of 0 is unknown.
        if (requestedSize > 0 && sourceWidth >= requestedSize) {
            float maxSide = requestedSize - 1;
            float outWidth = maxSide;
            // Height is scaled by maxSide/sourceWidth so the aspect ratio is kept.
            float outHeight = (sourceHeight - 1) * (maxSide / sourceWidth);

            // If height still exceeds the limit after scaling width, it is clamped and width
            // shrinks in proportion.
            if(outHeight >= requestedSize) {
                outWidth = maxSide / outHeight * maxSide;
                outHeight = maxSide;
            }

            // The output is scaled from the decoded bitmap, not from the density-scaled size used
            // to compute it.
            return Bitmap.createScaledBitmap(in, (int) outWidth,
                        (int) outHeight, false);
        }

        if (requestedSize > 0 && sourceHeight >= requestedSize) {
            float maxSide = requestedSize - 1;
            float outHeight = maxSide;
            float outWidth = maxSide / sourceHeight * (sourceWidth - 1);

            if(outWidth >= requestedSize) {
                outHeight = maxSide / outWidth * maxSide;
                outWidth = maxSide;
            }

            in = Bitmap.createScaledBitmap(in, (int) outWidth,
                        (int) outHeight, false);
        }

        // Returned unscaled when both density-scaled sides are below the limit, or no limit is known.
        return in;
    }

    /**
     * Calcola la massima larghezza di pbuffer fra le configurazioni EGL disponibili,
     * usata come grandezza massima della texture.
     *
     * @return la grandezza della massima texture supportata dalla bitmap.
     */
    public static int getMaximumTextureSize() {
        // Asks every EGL config for its largest pbuffer width and uses that as the texture limit;
        // returns 0 if none report a value.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] numConfig = new int[1];
        // First call passes a null array only to learn the count, then the array is sized to it.
        egl.eglGetConfigs(display, null, 0, numConfig);
        EGLConfig[] configs = new EGLConfig[numConfig[0]];
        egl.eglGetConfigs(display, configs, numConfig[0], numConfig);

        int[] size = new int[1];
        int mMaxSize = 0;
        for (int i = 0; i < numConfig[0]; i++) {
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, size);
            if (mMaxSize < size[0]) {
                mMaxSize = size[0];
            }
        }

        // The display is terminated here after the query.
        egl.eglTerminate(display);

        Log.i("GLHelper", "Maximum GL texture size: "
                + Integer.toString(mMaxSize));

        return mMaxSize;
    }

}
