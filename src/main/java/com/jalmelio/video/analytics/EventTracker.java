/*
 * Logs each analytics event, tagged with the simple class name of the context that sent it.
 */
package com.jalmelio.video.analytics;

import android.content.Context;
import android.util.Log;

/** The app's analytics call. No analytics service is configured, so events are logged. */
public class EventTracker {

    public static void onEvent(Context context, String event) {
        Log.i("EventTracker", context.getClass().getSimpleName() + ": " + event);
    }
}
