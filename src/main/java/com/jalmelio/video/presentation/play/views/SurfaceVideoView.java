/*
 * SurfaceView base of the video view, adding a helper that gives the music stream's volume as a
 * fraction of its maximum.
 */
package com.jalmelio.video.presentation.play.views;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceVideoView extends SurfaceView {

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The music stream's volume, 0..1. */
    public static float getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The float cast avoids integer division: level 5 of 15 gives 0.333 rather than 0.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
