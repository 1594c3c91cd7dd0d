package com.jalmelio.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmelio.apiserver.ApiServer;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The host's part in the tests and the launcher: the API server stand-in, and running the main looper. */
public class Host {

    /** Starts the API server stand-in at the app's api_host, once per JVM. */
    public static void startApi() throws Exception {
        int port = URI.create(RuntimeEnvironment.getApplication().getString(com.poxiao.video.R.string.api_host)).getPort();
        try {
            new ApiServer(new File("stubs/data")).start(port);
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** Runs the main looper, 10 ms at a time, until condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The view under root showing text, or null. */
    public static View findText(View root, String text) {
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
}
