/*
 * Robolectric tests of VideoPlayerActivity opened through Host.openPlayer on video 6. They cover
 * sizing and starting the fetched video, the one-time hint, playback driven by the lifecycle and
 * media player callbacks, touch gestures and volume keys. The media player callbacks are called
 * directly with a null player, so only the activity's own handling is checked.
 */
package com.jalmelio.video.presentation.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.video.Host;
import com.jalmelio.video.misc.settings.SettingsStore;
import com.jalmelio.video.presentation.play.activities.VideoPlayerActivity;
import com.jalmelio.video.presentation.play.views.VideoView;
import com.poxiao.video.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private static final String VIDEO = "http://127.0.0.1:8089/video/6";

    @Test
    public void opensFetchedVideoSizedAndPlaying() throws Exception {
        // Without a url extra the player finishes at once.
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class).setup().get().isFinishing());

        VideoPlayerActivity player = Host.openPlayer(VIDEO).get();
        VideoView video = player.findViewById(R.id.videoview);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, video.getVisibility());
        int screenHeight = player.getResources().getDisplayMetrics().heightPixels;
        assertEquals(screenHeight, video.getLayoutParams().height);
        // Height fills the screen and width keeps the cover's 720:1280 ratio; for example, at 470
        // px high the width is (int)(470 * 720 / 1280f) = 264.
        assertEquals((int) (screenHeight * 720 / 1280f), video.getLayoutParams().width);
        Host.waitFor(() -> ((ImageView) player.findViewById(R.id.play_bg)).getDrawable() != null);

        Host.openPlayer("http://127.0.0.1:8089/video/404");
        Host.waitFor(() -> "获取视频失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hintsShowOnFirstOpenAndFirstCompletionOnly() throws Exception {
        ActivityController<VideoPlayerActivity> first = Host.openPlayer(VIDEO);
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.play_toast).getVisibility());
        // Pausing hides the hint and stores play_left as false, so the next player starts without
        // it. That player's first completion shows the hint again, and a later completion does
        // not.
        first.pause();
        assertEquals(View.GONE, first.get().findViewById(R.id.play_toast).getVisibility());
        assertFalse(SettingsStore.getInstance().getBoolean("play_left", true));

        VideoPlayerActivity second = Host.openPlayer(VIDEO).get();
        assertEquals(View.GONE, second.findViewById(R.id.play_toast).getVisibility());
        second.onCompletion(null);
        assertEquals(View.VISIBLE, second.findViewById(R.id.play_toast).getVisibility());
        second.findViewById(R.id.play_toast).setVisibility(View.GONE);
        second.onCompletion(null);
        assertEquals(View.GONE, second.findViewById(R.id.play_toast).getVisibility());
    }

    @Test
    public void lifecycleBufferingErrorAndCompletionDrivePlayback() throws Exception {
        ActivityController<VideoPlayerActivity> controller = Host.openPlayer(VIDEO);
        VideoPlayerActivity player = controller.get();
        VideoView video = player.findViewById(R.id.videoview);
        controller.pause();
        assertFalse(video.isPlaying());
        controller.resume();
        assertTrue(video.isPlaying());

        // Buffering start pauses playback and buffering end resumes it.
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(video.isPlaying());
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(video.isPlaying());

        // The error is reported as not handled, and a toast is shown.
        assertFalse(player.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals("视频获取异常！", ShadowToast.getTextOfLatestToast());

        // Completion stops playback and then restarts it, which the wait catches.
        player.onCompletion(null);
        assertFalse(video.isPlaying());
        Host.waitFor(video::isPlaying);
    }

    @Test
    public void gesturesResumeLikeOpenAuthorAndClose() throws Exception {
        VideoPlayerActivity player = Host.openPlayer(VIDEO).get();
        VideoView video = player.findViewById(R.id.videoview);
        // A single tap is acted on only after the double-tap timeout, hence the 400 ms of looper
        // time before playback resumes; the info text shows once playback resumes.
        player.pausePlayback(true);
        Host.touch(video, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(video.isPlaying());
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.info_text).getVisibility());

        // Two taps 100 ms apart form a double tap, which likes the video.
        Host.touch(video, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.touch(video, 100, 100);
        assertEquals("已赞", ((TextView) player.findViewById(R.id.info_like)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.px_play_like).getVisibility());

        // A leftward swipe on the video, from 250 to 50 over 90 ms, opens the author's page with a
        // view intent.
        Host.touch(video, 250, 200, 150, 50);
        Intent author = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, author.getAction());
        assertEquals("http://127.0.0.1:8089/authors/ajie.html", author.getDataString());

        // A rightward swipe on the window closes the player with result 102 and the position it
        // was opened with.
        Host.touch(player.getWindow().getDecorView(), 10, 150, 300);
        assertTrue(player.isFinishing());
        assertEquals(102, shadowOf(player).getResultCode());
        assertEquals(2, shadowOf(player).getResultIntent().getIntExtra("position", 0));
    }

    @Test
    public void volumeKeysReachVideoView() throws Exception {
        VideoPlayerActivity player = Host.openPlayer(VIDEO).get();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Each volume key press changes the music stream by one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
