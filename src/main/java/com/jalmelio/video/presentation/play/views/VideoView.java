/*
 * Video view that owns one MediaPlayer at a time. setVideoPath stores the path, and reOpen
 * releases any old player, then builds a new one with the stored listeners and looping flag and
 * prepares it asynchronously. start plays only after preparation, and each start, pause and
 * release is reported to the play-state listener. Surface callbacks attach and detach the display
 * as the surface comes and goes, and touches feed a gesture detector.
 */
package com.jalmelio.video.presentation.play.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;

/** A MediaPlayer shown on this SurfaceView, with tap, double-tap and left-swipe gestures. */
public class VideoView extends SurfaceVideoView implements SurfaceHolder.Callback {

    public interface PlayStateListener {
        void onPlayStateChange(boolean isPlaying);

        void onGestureLeft();

        void onDoubleTap();

        void onSingleTap();
    }

    private MediaPlayer player;
    /**
     * Set by the prepared callback and cleared by release; start and isPlaying check it because a
     * player can only start once prepared.
     */
    private boolean prepared;
    private String path;
    private boolean looping;
    /**
     * Stored so each player reOpen builds gets them; a listener set after reOpen reaches only the
     * next player.
     */
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private PlayStateListener playStateListener;
    private final GestureDetector gestureDetector;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the rest of the gesture,
                // which tap and fling detection need.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap window passes, so a double
                // tap never also fires a single tap.
                if (playStateListener != null) {
                    playStateListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (playStateListener != null) {
                    playStateListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // The leftward distance must exceed a quarter of the width and the vertical move:
                // on a 1080 px view, 300 px left with 100 px down qualifies.
                if (playStateListener != null && -dx > getWidth() / 4f && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    playStateListener.onGestureLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
        reOpen();
    }

    /** Opens the video path again in a new MediaPlayer. */
    public void reOpen() {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Wraps the caller's listener so the prepared flag is set first, which lets that
            // listener call start.
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);
        player.setOnCompletionListener(completionListener);
        player.setLooping(looping);
        // If no valid surface exists yet, surfaceCreated attaches it later.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            player.setDisplay(getHolder());
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A bad path or source goes through the error listener with MEDIA_ERROR_UNKNOWN and
            // extra 0, like a playback error.
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void start() {
        // Does nothing before preparation, after release or while already playing, so the listener
        // hears only real changes.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            notifyPlayState(true);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            notifyPlayState(false);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void release() {
        if (player != null) {
            // The cleared reference and flag make later calls see no player; the listener hears
            // stopped even if playback was already paused.
            player.release();
            player = null;
            prepared = false;
            notifyPlayState(false);
        }
    }

    public boolean isReleased() {
        return player == null;
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    private void notifyPlayState(boolean playing) {
        if (playStateListener != null) {
            playStateListener.onPlayStateChange(playing);
        }
    }

    /** The volume keys change the music stream's volume and the player's with it. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both down and up are consumed. Only the down moves the level one step, kept between 0
        // and the maximum, with flags 0 so no system volume UI shows. The player then follows the
        // stream fraction, e.g. 6 of 15 gives 0.4.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0,
                        Math.min(volume, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), 0);
                setVolume(getVolume(getContext()));
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // A player created before the surface existed gets its display here.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaching keeps the player from drawing into a destroyed surface until
            // surfaceCreated attaches the new one.
            player.setDisplay(null);
        }
    }
}
