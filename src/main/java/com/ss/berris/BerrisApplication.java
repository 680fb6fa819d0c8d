/*
 * The application class that, at startup, switches off several static logging flags and then
 * initializes ActiveAndroid, d_2, FileDownloader and the ImageLoader singleton.
 */
package com.ss.berris;

import c.d_2;

import com.activeandroid.ActiveAndroid;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ss.common.Logger;

import e.a.a.a.a_2;

public final class BerrisApplication extends a_2 {

    @Override
    public void onCreate() {
        super.onCreate();

        com.ryg.a.a_2.a = false;
        Logger.shouldLog = false;
        com.ss.aris.open.util.Logger.shouldLog = false;
        // initialize ActiveAndroid
        ActiveAndroid.initialize(this, false);
        d_2.a(this);
        FileDownloader.setup(this);

        // Sets up the shared ImageLoader with a default configuration built from this context.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }


}
