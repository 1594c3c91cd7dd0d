/*
 * Robolectric tests of HomeMenuActivity's sliding menu. They cover closing after the slide-out
 * animation, recording behind a permission request, importing, and the picture movie flow through
 * the photo picker. The picture test writes PNG files to the public pictures directory, then
 * checks the images passed on to the rendering screen, so native graphics mode is used to encode
 * and decode them.
 */
package com.jalmelio.video.presentation.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import cn.finalteam.galleryfinal.PhotoPickerActivity;
import com.duanqu.qupai.bean.PhotoModule;
import com.duanqu.qupaicustomui.SdkActivity;
import com.duanqu.qupaicustomui.photocompose.render.PhotoProgressActivity;
import com.duanqu.qupaicustomui.trim.drafts.ImportActivity;
import com.jalmelio.video.Host;
import com.poxiao.video.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMenuActivityTest {

    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private HomeMenuActivity menu;

    @Before
    public void open() {
        menu = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
    }

    private String started() {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensSlidingInAndCancelClosesAfterSlideOut() {
        // Only create() is run, which shows that the slide-in animation is already set during
        // onCreate.
        assertNotNull(Robolectric.buildActivity(HomeMenuActivity.class).create().get().findViewById(R.id.MenuView).getAnimation());
        menu.findViewById(R.id.MenuCancelMenu).performClick();
        assertNotNull(menu.findViewById(R.id.MenuView).getAnimation());
        assertFalse(menu.isFinishing());
        // The menu finishes only after its slide-out animation, which ends within 260 ms of looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260));
        assertTrue(menu.isFinishing());

        open();
        menu.findViewById(R.id.MenuBlankSpace).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void recordAsksForPermissionsThenOpensRecorder() {
        menu.findViewById(R.id.MenuStartRecord).performClick();
        assertEquals(123, shadowOf(menu).getLastRequestedPermission().requestCode);
        assertFalse(menu.isFinishing());
        menu.onRequestPermissionsResult(123, PERMS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Once all permissions are granted, the recorder is started and the menu closes itself.
        menu.onRequestPermissionsResult(123, PERMS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(SdkActivity.class.getName(), started());
        assertTrue(menu.isFinishing());

        open();
        // With permissions already granted, no request is made and the recorder starts directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        menu.findViewById(R.id.MenuStartRecord).performClick();
        assertEquals(SdkActivity.class.getName(), started());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void importRequestsImportScreen() {
        menu.findViewById(R.id.MenuImportVideo).performClick();
        assertEquals(ImportActivity.class.getName(), started());
        assertTrue(menu.isFinishing());
    }

    /**
     * Writes a PNG of the given size whose pixels are all zero (transparent black) and returns its
     * path; mkdirs does nothing when the directory already exists.
     */
    private static String photo(String name, int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private Activity picker() {
        menu.findViewById(R.id.MenuMakePictureVideo).performClick();
        // The intent is taken from the application's shadow, so the picker is found whichever
        // context started it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
    }

    @Test
    public void pictureMovieFitsPickedPhotosTo640x480() throws Exception {
        // a.png is already 640x480, so its path is passed through unchanged; b.png is not, so it
        // is replaced by a new 640x480 JPEG.
        String fitting = photo("a.png", 640, 480);
        photo("b.png", 1280, 1440);
        Activity picker = picker();
        ListView list = (ListView) Host.findText(picker.getWindow().getDecorView(), "a.png").getParent();
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        Host.findText(picker.getWindow().getDecorView(), "完成").performClick();
        assertTrue(picker.isFinishing());

        // The progress screen starts some time after the click, so the test waits for it.
        Host.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent progress = shadowOf(menu).getNextStartedActivity();
        assertEquals(PhotoProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(4, progress.getIntExtra("renderMode", 0));
        @SuppressWarnings("unchecked")
        List<PhotoModule> photos = (List<PhotoModule>) progress.getSerializableExtra("photoList");
        assertEquals(fitting, photos.get(0).getPhotoPath());
        assertTrue(photos.get(1).getPhotoPath().endsWith(".jpg"));
        Bitmap frame = BitmapFactory.decodeFile(photos.get(1).getPhotoPath());
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        // A decoded JPEG has no alpha, so every pixel is opaque; the centre pixel must be near
        // black, to match the all-zero source image.
        assertEquals(0xFF000000, frame.getPixel(60, 240) & 0xFF000000);
        assertTrue((frame.getPixel(320, 240) & 0xFFFFFF) < 0x101010);
    }

    @Test
    public void pickerFailureShowsItsMessage() {
        // This test writes no photos, so the picker finds none and reports that in a toast.
        picker();
        assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
    }
}
