/*
 * Shared helpers for the Robolectric tests and the launcher. They start the local API server that
 * the app's requests go to, drive the paused main looper until a condition holds, find views by
 * their text, open the video player as the feed would, and send horizontal touch sequences.
 * openPlayer calls startApi itself and then waitFor, so callers get a player whose video has
 * finished loading.
 */
package com.jalmelio.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duanqu.qupaicustomui.dao.UniversalImagePOJO;
import com.jalmelio.apiserver.ApiServer;
import com.jalmelio.video.presentation.play.activities.VideoPlayerActivity;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part in the tests and the launcher: the API server stand-in, and running the main looper. */
public class Host {

    /** Starts the API server stand-in at the app's api_host, once per JVM. */
    public static void startApi() throws Exception {
        // URI.getPort returns -1 when api_host has no explicit port, so the resource must carry
        // one for the server to listen where the app sends requests.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(com.poxiao.video.R.string.api_host)).getPort();
        try {
            // The data directory is resolved against the JVM's working directory.
            new ApiServer(new File("stubs/data")).start(port);
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** Runs the main looper, 10 ms at a time, until condition holds (10 s at most); a crash reported there fails it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The handler is set on the calling thread and never removed, so it stays in place for the
        // rest of that thread's run.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError(e);
        });
        // System.nanoTime is real time, unlike the looper clock. Each pass sleeps at least 5 ms of
        // real time and advances the looper 10 ms, so at most about 2000 passes fit in 10 s and
        // can move the looper up to about 20 s, while background threads get real time to finish.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            // The condition is checked before any idling, so one that already holds returns at
            // once.
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The view under root showing text, or null. */
    public static View findText(View root, String text) {
        // The search is depth first in child order, testing a parent before its children;
        // contentEquals also lets styled CharSequence text match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the player at url as the feed does, video 6 being playable, and waits until it is loaded. */
    public static ActivityController<VideoPlayerActivity> openPlayer(String url) throws Exception {
        startApi();
        // Registers video 6's media as 10000 ms long with no preparation delay, so the shadow
        // media player can prepare it; other URLs get no media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8089/media/6.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        UniversalImagePOJO cover = new UniversalImagePOJO();
        cover.url = "http://127.0.0.1:8089/covers/6.png";
        cover.width = 720;
        cover.height = 1280;
        // Position 2 is the value the player hands back in its result. setup() runs the activity
        // through create, start and resume until it is visible.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("url", url).putExtra("video", cover).putExtra("position", 2)).setup();
        View loading = player.get().findViewById(com.poxiao.video.R.id.loading);
        // Only video 6 is waited for; for other URLs the caller must do its own waiting.
        if (url.endsWith("/6")) {
            waitFor(() -> loading.getVisibility() == View.GONE);
        }
        return player;
    }

    /** Touches view with a press at each x, one every 30 ms, then a release at the last. */
    public static void touch(View view, float... xs) {
        // All events share one down time and are spaced 30 ms apart at y = 200. For example,
        // touch(v, 250, 200, 150, 50) sends DOWN at 250, MOVE at 200 and 150, and UP at 50 at 90
        // ms. A single x sends only DOWN, and no x sends nothing.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 30 * i, action, xs[i], 200, 0));
        }
    }
}
