/*
 * Robolectric tests of HomeActivity against the local API server. They cover feed loading and item
 * taps, switching between the home and user fragments, the camera button's sign-in and create
 * dialog, the permission handling for recording, new intents and the double back-press exit. Each
 * test starts from a freshly set-up activity. clickItem goes through openDialog, so every item
 * click first signs in and opens a new dialog.
 */
package com.jalmelio.video.presentation.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupaicustomui.SdkActivity;
import com.duanqu.qupaicustomui.dao.UniversalImagePOJO;
import com.duanqu.qupaicustomui.photolib.VideoPhotoMergeActivity;
import com.jalmelio.authlib.AuthUtils;
import com.jalmelio.video.Host;
import com.jalmelio.video.dialog.ActionDialog;
import com.jalmelio.video.presentation.play.activities.VideoPlayerActivity;
import com.poxiao.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The order matches the grant-result arrays passed to onRequestPermissionsResult below.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void launch() throws Exception {
        Host.startApi();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Waits for the first page, which the feed loads from the server after the activity is
     * resumed.
     */
    private ListView feed() throws Exception {
        ListView feed = activity.findViewById(R.id.home_list);
        Host.waitFor(() -> feed.getCount() > 0);
        return feed;
    }

    /**
     * Signs in first, because a signed-out camera tap only signs in and opens nothing. The cast
     * throws if the latest dialog is of another type, and the result is null if no dialog was
     * shown.
     */
    private ActionDialog openDialog() {
        AuthUtils.login(activity);
        activity.findViewById(R.id.home_camera).performClick();
        return (ActionDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens a new dialog on every call, so each item click starts again from the camera button.
     */
    private void clickItem(String text) {
        Host.findText(openDialog().getWindow().getDecorView(), text).performClick();
    }

    /**
     * Icons are compared by the resource id that the ImageView's drawable was created from.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsNewestFeedPageAndRecordTip() throws Exception {
        ListView feed = feed();
        assertEquals(4, feed.getCount());
        // Row text may be bound after the count changes, so it is waited for.
        Host.waitFor(() -> Host.findText(feed, "海边的日落") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tips).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // An intent with action OpenMenu opens the create dialog during setup, with no click.
        Robolectric.buildActivity(HomeActivity.class, new Intent("OpenMenu")).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingVideoOpensPlayerAndResultSelectsPosition() throws Exception {
        ListView feed = feed();
        // Position 1 maps to video 5 and is passed on as the position extra; the cover's size
        // travels in the parcelable video extra.
        feed.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/video/5", started.getStringExtra("url"));
        assertEquals(1280, ((UniversalImagePOJO) started.getParcelableExtra("video")).height);
        assertEquals(1, started.getIntExtra("position", -1));

        // Result code 102 with a position extra is what the player sets when it closes, and the
        // feed then selects that row.
        shadowOf(activity).receiveResult(started, 102, new Intent().putExtra("position", 3));
        Host.waitFor(() -> feed.getSelectedItemPosition() == 3);
    }

    @Test
    public void tabsSwapFragmentsAndIcons() throws Exception {
        activity.findViewById(R.id.home_user).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.user_name) != null);
        assertEquals(R.drawable.v_home_user_pressed, icon(R.id.home_user));
        assertEquals(R.drawable.v_home_homepage_normal, icon(R.id.home_home));
        assertTrue(activity.homeFragment.isHidden());
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        activity.findViewById(R.id.user_login).performClick();
        assertEquals("访客", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.user_login).getVisibility());

        // Switching back and forth reuses both fragments, so the manager never holds more than
        // two.
        activity.findViewById(R.id.home_home).performClick();
        activity.findViewById(R.id.home_user).performClick();
        activity.findViewById(R.id.home_home).performClick();
        Host.waitFor(() -> !activity.homeFragment.isHidden());
        assertTrue(activity.userFragment.isHidden());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(R.drawable.v_home_homepage_pressed, icon(R.id.home_home));
        assertEquals(R.drawable.v_home_user_normal, icon(R.id.home_user));

        // After recreation the restored fragments are reused rather than added again.
        activity = controller.recreate().get();
        activity.findViewById(R.id.home_user).performClick();
        Host.waitFor(() -> activity.homeFragment.isHidden());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void cameraSignsInFirstThenOpensCreateDialogAndHidesTip() {
        // While signed out, the first tap only signs in: no dialog appears and the tip stays
        // visible.
        activity.findViewById(R.id.home_camera).performClick();
        assertTrue(AuthUtils.isLogin(activity));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tips).getVisibility());

        View dialog = openDialog().getWindow().getDecorView();
        for (String item : new String[] {"拍摄视频", "导入视频", "制作图片电影", "取消"}) {
            assertNotNull(item, Host.findText(dialog, item));
        }
        // Index 2 is the right compound drawable. The import item carries it as a marker until
        // import is first used.
        assertNotNull(((TextView) Host.findText(dialog, "导入视频")).getCompoundDrawables()[2]);
        assertNull(((TextView) Host.findText(dialog, "拍摄视频")).getCompoundDrawables()[2]);
        // The hidden tip persists across activity instances, so a new HomeActivity also starts
        // with it hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_tips).getVisibility());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_tips).getVisibility());
    }

    @Test
    public void recordOpensRecorderOrAsksForPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        clickItem("拍摄视频");
        // Without granted permissions, a request with code 123 is made; Robolectric records it as
        // a started activity with the request-permissions action.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Any denied permission brings up an alert dialog instead of the recorder.
        activity.onRequestPermissionsResult(123, PERMS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Permissions are also granted in the shadow application, so the activity's own check
        // agrees with the all-granted results.
        shadowOf(app).grantPermissions(PERMS);
        activity.onRequestPermissionsResult(123, PERMS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent recorder = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), recorder.getComponent().getClassName());
        // Once permissions are granted, a click starts the recorder straight away.
        clickItem("拍摄视频");
        assertEquals(recorder.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());

        // In this environment the recorder finishes at once and shows a toast.
        assertTrue(Robolectric.buildActivity(SdkActivity.class, recorder).setup().get().isFinishing());
        assertEquals("视频SDK未授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importAndPictureMovieOpenMergeScreen() {
        clickItem("导入视频");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPhotoMergeActivity.class.getName(), started.getComponent().getClassName());
        // Type 1 marks an import; the picture movie below uses type 0.
        assertEquals(1, started.getIntExtra("type", -1));
        assertNull(((TextView) Host.findText(openDialog().getWindow().getDecorView(), "导入视频")).getCompoundDrawables()[2]);

        clickItem("制作图片电影");
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void newIntentShowsHomeFirstPageWithOrWithoutToast() throws Exception {
        activity.findViewById(R.id.home_user).performClick();
        // start_home switches back to the home fragment. 10002 does so silently, while 10001 also
        // shows a toast and reloads the first page.
        controller.newIntent(new Intent().putExtra("start_home", 10002));
        Host.waitFor(() -> !activity.homeFragment.isHidden());
        assertEquals(0, ShadowToast.shownToastCount());

        controller.newIntent(new Intent().putExtra("start_home", 10001));
        assertEquals("刷新查看我的视频(/ω＼)", ShadowToast.getTextOfLatestToast());
        assertEquals(4, feed().getCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // No time passes between the two presses, which keeps them within the two-second window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }
}
