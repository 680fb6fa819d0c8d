/*
 * Puts its own lazily created singleton in front of the shared Universal Image Loader, and every
 * method passes the URI to ImageLoader.getInstance(). The methods differ only in what happens once
 * the bitmap arrives. displayImage binds the image straight to a view, displayImageFixHeight
 * resizes the view to the bitmap's aspect ratio first, and loadImage reports success or failure to
 * an OnImageLoadCallback. The listeners run only when the library delivers the bitmap, so the view
 * may not have been laid out yet.
 */
package com.ss.common;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading through Universal Image Loader, which BerrisApplication initialises. Takes
 * "drawable://", "file://" and http(s) URIs.
 */
public class WrapImageLoader {

    private static WrapImageLoader instance;

    /**
     * Synchronized so that two threads cannot both see null and each create an instance.
     */
    public static synchronized WrapImageLoader getInstance() {
        if (instance == null) {
            instance = new WrapImageLoader();
        }
        return instance;
    }

    private WrapImageLoader() {
    }

    public void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    /**
     * Shows the image scaled to the view's height, keeping its aspect ratio, so a wide wallpaper
     * keeps its full width (for a view inside a HorizontalScrollView).
     */
    public void displayImageFixHeight(String uri, final ImageView imageView) {
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int height = imageView.getHeight();
                if (height <= 0) {
                    // Not laid out yet: the wallpaper fills the screen's height.
                    height = imageView.getResources().getDisplayMetrics().heightPixels;
                }
                // The width follows the height ratio: a 2000x1000 bitmap shown at height 500 gets
                // Math.round(2000 * 0.5) = 1000.
                int width = Math.round(loadedImage.getWidth() * (height / (float) loadedImage.getHeight()));

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Without layout params the view keeps its size, and only the scale type and the
                // bitmap are set.
                if (params != null) {
                    params.width = width;
                    params.height = height;
                    imageView.setLayoutParams(params);
                }
                // FIT_XY stretches the bitmap to the view's bounds, which match its ratio whenever
                // the params above were set.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    public void loadImage(String uri, final OnImageLoadCallback callback) {
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onImageLoaded(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only failure is passed on; a cancelled load falls to the listener's empty
                // default, so neither callback method runs.
                callback.onFailed();
            }
        });
    }

    public interface OnImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);

        void onFailed();
    }
}
