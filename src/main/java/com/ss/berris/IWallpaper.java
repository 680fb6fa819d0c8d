package com.ss.berris;

import android.widget.ImageView;

public interface IWallpaper {

    ImageView getWallpaperView();

    /**
     * A decimal colour, "drawable://<id>", or null.
     */
    String getDefaultWallpaper();
}
