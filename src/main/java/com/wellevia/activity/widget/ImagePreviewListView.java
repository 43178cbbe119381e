/*
 * Shows a list of image URLs one at a time on a black full-screen view. Each image is downloaded
 * and decoded on a new background thread, then posted back to the UI thread. setImgListUrl
 * replaces the list and shows the starting index; a fling moves one image forward or back, clamped
 * at the ends, and a tap hides the view. A download that finishes after the user has moved to
 * another image is dropped, so a slow image never replaces the current one.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellevia.activity.utils.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of a page's images: one image at a time, swipe for the next or previous,
 * tap to hide.
 */
public class ImagePreviewListView extends FrameLayout {
    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    /**
     * The list is always a private copy, so changes to the caller's list do not affect the index
     * checks.
     */
    private List<String> urls = new ArrayList<>();
    private int index;

    public ImagePreviewListView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture, which
                // the tap and fling callbacks need.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                setVisibility(GONE);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling has a negative velocityX and goes to the next image. A fling
                // past either end is clamped by show and reloads the same image.
                show(velocityX < 0 ? index + 1 : index - 1);
                return true;
            }
        });
    }

    public void setImgListUrl(List<String> imageUrls, int currentIndex) {
        urls = imageUrls == null ? new ArrayList<String>() : new ArrayList<>(imageUrls);
        show(currentIndex);
    }

    public int getCurrentIndex() {
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void show(int newIndex) {
        // A null or empty list leaves the view blank and index unchanged.
        if (urls.isEmpty()) {
            return;
        }
        // The index is clamped to the list, so with 3 URLs a request for 5 shows index 2 and a
        // request for -1 shows index 0.
        index = Math.max(0, Math.min(urls.size() - 1, newIndex));
        final String url = urls.get(index);
        // The old image is cleared at once so it is not shown under the new index while the
        // download runs.
        imageView.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the UI thread. It applies the bitmap only if the index
                            // still points at this URL; otherwise the user has moved on and the
                            // result is discarded. A failed decode gives a null bitmap, which
                            // leaves the view empty.
                            if (index < urls.size() && url.equals(urls.get(index))) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.e("ImagePreviewListView load " + url + " " + e.getMessage());
                }
            }
        }, "wp_image_preview").start();
    }
}
