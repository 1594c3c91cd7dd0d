/*
 * Queries the system DownloadManager for downloads that are pending, running or paused, and logs
 * how many there are. init must run before checkPendingTasks, which uses the manager that init
 * stores.
 */
package com.jalmelio.video.misc.downapp.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/** App downloads left unfinished are checked again at start, through the system DownloadManager. */
public class DownAppManager {

    private static DownloadManager downloadManager;

    public static void init(Context context) {
        downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static void checkPendingTasks(Context context) {
        // The status flags are ORed, so one query matches any of the three states.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterByStatus(
                DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED));
        if (cursor != null) {
            Log.i("DownAppManager", cursor.getCount() + " unfinished downloads");
            cursor.close();
        }
    }
}
