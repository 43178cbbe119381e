/*
 * Encodes bitmaps as JPEG byte arrays no larger than a given bound. It encodes either directly or
 * after fitting the bitmap into a thumbnail box, and decodes a file first when given a path. Size
 * checks go through ImageUtils.isSizeValid, so an empty encoding also fails the bound.
 */
package com.brimemex.oneshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * JPEG bytes of a bitmap under a size bound, and thumbnails.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * JPEG of the bitmap, quality lowered, then size halved, until it holds at most maxBytes.
     */
    public static byte[] compress(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        Bitmap current = bitmap;
        while (true) {
            // Tries qualities 100, 85, 70, 55, 40, 25 and 10 in that order, seven encodings per
            // size, and returns the first one within maxBytes.
            for (int quality = 100; quality >= 10; quality -= 15) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (ImageUtils.isSizeValid(out.size(), maxBytes)) {
                    return out.toByteArray();
                }
            }
            // Throws only once the bitmap is down to 1x1 and still too large. A maxBytes of 0 or
            // less always ends here, because no length can be both positive and at most that.
            if (current.getWidth() <= 1 && current.getHeight() <= 1) {
                throw new IllegalStateException("cannot compress under " + maxBytes + " bytes");
            }
            // Halves each side but keeps at least 1 pixel, e.g. 1000x3 becomes 500x1, then 250x1.
            current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2), Math.max(1, current.getHeight() / 2), true);
        }
    }

    /**
     * The bitmap scaled to fit width x height (never enlarged), as JPEG of at most maxBytes.
     */
    public static byte[] createThumbnail(Bitmap bitmap, int maxBytes, int width, int height) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        // The scale is the smaller of the two fit ratios, capped at 1 so small images are not
        // enlarged. For example, 1000x500 fitted into 150x150 gives min(0.15, 0.3) = 0.15, so the
        // thumbnail is 150x75.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap thumb = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true) : bitmap;
        return compress(thumb, maxBytes);
    }

    public static byte[] createThumbnailFromFile(Context context, String path, int maxBytes, int width, int height) throws IOException {
        // decodeFile returns null instead of throwing when the file is missing or cannot be
        // decoded; that null becomes an IOException here.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return createThumbnail(bitmap, maxBytes, width, height);
    }
}
