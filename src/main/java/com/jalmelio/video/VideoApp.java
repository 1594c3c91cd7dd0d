/*
 * Sets up the settings store and GalleryFinal with the application object when the process starts,
 * before any screen runs.
 */
package com.jalmelio.video;

import android.app.Application;

import cn.finalteam.galleryfinal.GalleryFinal;
import com.jalmelio.video.misc.settings.SettingsStore;

/** The app's start: hands the application context to the parts that keep one. */
public class VideoApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsStore.init(this);
        GalleryFinal.init(this);
    }
}
