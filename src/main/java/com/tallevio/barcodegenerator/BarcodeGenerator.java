/*
 * Renders text as a barcode bitmap with ZXing. It picks a character-set hint, encodes the text
 * into a BitMatrix, then copies the matrix into an ARGB_8888 bitmap, with set bits black and clear
 * bits white.
 */
package com.tallevio.barcodegenerator;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeGenerator {
    /**
     * Alpha is 0, so clear modules come out fully transparent rather than opaque white.
     */
    private static final int WHITE = 0x00FFFFFF;
    private static final int BLACK = 0xFF000000;

    public Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        // Null contents give null instead of an exception.
        if (contents == null) {
            return null;
        }

        String contentsToEncode = contents;
        Map<EncodeHintType, Object> hints = null;
        // No hint is passed when every character is at most 0xFF, which leaves the writer's
        // default charset in use.
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // IllegalArgumentException yields null, while WriterException reaches the caller.
            result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major layout: with width 100, pixel (5, 2) lands at 2*100+5 = 205.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        // The bitmap is sized from the matrix, which is what the stride of width passed to
        // setPixels assumes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
