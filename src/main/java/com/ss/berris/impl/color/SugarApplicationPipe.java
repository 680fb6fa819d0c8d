/*
 * Extends the application pipe so that each app added to its map also gets a colour. The app's
 * icon is drawn into a bitmap and Palette takes the dominant swatch from it. getColor returns the
 * cached colour for a pipe's executable and falls back to gray.
 */
package com.ss.berris.impl.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.util.Logger;

import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe;

import java.util.HashMap;

public class SugarApplicationPipe extends ApplicationPipe implements IColor {

    private HashMap<String, Integer> colorMap = new HashMap<>();

    public SugarApplicationPipe(int id) {
        super(id);
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap so Palette can sample
     * its pixels; bounds cover the whole canvas so the full icon is drawn.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    @Override
    public int getColor(Pipe pipe) {
        String key = pipe.getExecutable();
        Logger.d("SugarApplication", "get: " + key);
        int def = Color.GRAY;
        // An executable gets Color.GRAY when its icon was not resolved, had no dominant swatch, or
        // was never put in the map.
        return colorMap.containsKey(key) ? colorMap.get(key) : def;
    }

    @Override
    protected void putItemInMap(Pipe item) {
        // The base map entry is added first; the colour is then computed synchronously on the
        // calling thread, once for each item.
        super.putItemInMap(item);
        Drawable icon = appManager.resolveDrawable(item.getExecutable());

        if(icon != null){
            Bitmap b = getBitmapFromDrawable(icon);

            Palette palette = new Palette.Builder(b).generate();

            Palette.Swatch dominantSwatch = palette.getDominantSwatch();
            if(dominantSwatch != null){
                int color = dominantSwatch.getRgb();
                Logger.d("SugarApplication", item.getExecutable() + ", " + color);
                colorMap.put(item.getExecutable(), color);
            }
        }
    }
}
