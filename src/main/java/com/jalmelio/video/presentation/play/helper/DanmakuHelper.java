/*
 * Builds danmaku items whose text size follows the screen density. Sends the user's own items to a
 * URL as a form POST on a new thread.
 */
package com.jalmelio.video.presentation.play.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** Makes danmaku items, and posts the user's own to the API. */
public class DanmakuHelper {

    /**
     * Read once at construction: a text size of 18 at density 2 becomes 36 px.
     */
    private final float density;

    public DanmakuHelper(Context context, DanmakuContext danmakuContext, BaseDanmakuParser parser) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** An item shown at `time` ms; the user's own (self) gets a green border. */
    public BaseDanmaku createDanmaku(String text, long time, boolean self) {
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.text = text;
        danmaku.time = time;
        danmaku.textSize = 18 * density;
        danmaku.textColor = Color.WHITE;
        // A border colour of 0 is fully transparent, so only the user's own items show a border.
        danmaku.borderColor = self ? Color.GREEN : 0;
        return danmaku;
    }

    /** POSTs the form text and time to url in the background. */
    public static void postDanmaku(final String url, final String text, final long time) {
        // Each call starts its own thread. A failure is only logged, and nothing is reported back
        // to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        // The text is URL-encoded so spaces, & and = stay inside the value: "a&b"
                        // at 1500 ms is sent as text=a%26b&time=1500.
                        out.write(("text=" + URLEncoder.encode(text, "UTF-8") + "&time=" + time).getBytes("UTF-8"));
                    }
                    // Reading the response code makes the request complete before the connection
                    // is dropped.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w("DanmakuHelper", "posting danmaku failed", e);
                }
            }
        }).start();
    }
}
