/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt): its screens open only when the licence is granted, and the licence stand-in always refuses. */
package com.duanqu.qupaicustomui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class QuPaiSdkUtils {

    /** The size of a picture movie's frames. */
    public static int[] photoVideoSize = {640, 480};

    private static boolean authorised;

    /** Asks the SDK's licence server. Its stand-in always refuses, so the SDK stays unauthorised. */
    public static void auth() {
        authorised = false;
    }

    static boolean isAuthorised() {
        return authorised;
    }

    /** Opens the recorder screen. */
    public static void Home2MediaRecorder(Activity activity) {
        activity.startActivity(new Intent(activity, SdkActivity.class));
    }

    /** The stand-in engine keeps no project files, so there are none to clean. */
    public static void cleanProjectFiles() {
    }

    public static File getWorkspaceDir(Context context) {
        return new File(context.getFilesDir(), "qupai_workspace");
    }
}
