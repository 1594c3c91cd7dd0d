/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt): its screens open only when the licence is granted, and the licence stand-in always refuses. */
package com.duanqu.qupaicustomui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.duanqu.qupai.bean.PhotoModule;

import java.util.ArrayList;
import java.util.List;

/** An SDK screen (this one is the recorder): unauthorised, it says so and closes. */
public class SdkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!QuPaiSdkUtils.isAuthorised()) {
            Toast.makeText(this, "视频SDK未授权", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /** Opens an SDK screen for result with its photo list ("photoList") and render mode ("renderMode"). */
    public static class Request {
        private final Class<? extends SdkActivity> screen;
        private final ArrayList<PhotoModule> photoList = new ArrayList<>();
        private int renderMode;

        protected Request(Class<? extends SdkActivity> screen) {
            this.screen = screen;
        }

        public Request setPhotoList(List<PhotoModule> photos) {
            photoList.addAll(photos);
            return this;
        }

        public Request setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public void startForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, screen)
                    .putExtra("photoList", photoList).putExtra("renderMode", renderMode), requestCode);
        }
    }
}
