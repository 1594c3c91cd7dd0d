/* Stand-in for the GalleryFinal photo picker (not served here): picks from the images in the device's Pictures folder. */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public enum MediaType {
        MediaPhoto
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> photoInfoList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static class CoreConfig {
        private final FunctionConfig functionConfig = new FunctionConfig();

        public FunctionConfig getFunctionConfig() {
            return functionConfig;
        }
    }

    public static class FunctionConfig {
        public boolean multiSelect = true;
    }

    private static final CoreConfig coreConfig = new CoreConfig();
    private static Context context;
    static int requestCode;
    static FunctionConfig functionConfig;
    static OnHanlderResultCallback callback;
    static Activity picker;

    public static void init(Context context) {
        GalleryFinal.context = context.getApplicationContext();
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    /** Opens the picker; the chosen photos go to callback with requestCode. */
    public static void openGalleryMuti(int requestCode, MediaType type, FunctionConfig config, OnHanlderResultCallback callback) {
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.functionConfig = config;
        GalleryFinal.callback = callback;
        context.startActivity(new Intent(context, PhotoPickerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void closeGallery() {
        if (picker != null) {
            picker.finish();
            picker = null;
        }
    }
}
