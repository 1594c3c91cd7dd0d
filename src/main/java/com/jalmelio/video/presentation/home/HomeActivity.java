/*
 * Runs the app's home screen: two tabs, a home page and a user page, share the R.id.home_page
 * container, and the bottom buttons move between them through switchFragment, which hides one and
 * shows or adds the other while tracking currentFragment. The camera button requires a login, then
 * opens an ActionDialog to record, import or build a picture movie. Recording needs camera and
 * audio permissions; a missing grant is requested through EasyPermissions, whose results come back
 * in onPermissionsGranted or onPermissionsDenied. A "start_home" intent extra brings the home tab
 * forward, and the back key must be pressed twice within 2000 ms to close.
 */
package com.jalmelio.video.presentation.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duanqu.qupai.permission.AppSettingsDialog;
import com.duanqu.qupai.permission.EasyPermissions;
import com.duanqu.qupaicustomui.C;
import com.duanqu.qupaicustomui.QuPaiSdkUtils;
import com.duanqu.qupaicustomui.editor.custom.CustomEditorUtils;
import com.duanqu.qupaicustomui.photolib.VideoPhotoMergeActivity;
import com.duanqu.qupaicustomui.utils.DensityUtil;
import com.jalmelio.authlib.AuthUtils;
import com.jalmelio.video.analytics.EventTracker;
import com.jalmelio.video.common.activity.ChannelActivity;
import com.jalmelio.video.utils.DensityUtils;
import com.jalmelio.video.util.PreferenceHelper;
import com.jalmelio.video.dialog.ActionDialog;
import com.jalmelio.video.misc.downapp.manager.DownAppManager;
import com.jalmelio.video.misc.settings.SettingsStore;
import com.jalmelio.video.presentation.home.fragment.HomeFragment;
import com.jalmelio.video.presentation.home.fragment.UserFragment;
import com.poxiao.video.R;

import java.util.List;

public class HomeActivity extends ChannelActivity implements EasyPermissions.PermissionCallbacks {

    /**
     *
     * 双击退出统一封装变量
     *
     */
    private static long lastBackPressTime = -1;

    /**
     * The home and user buttons swap between pressed and normal images to mark the selected tab.
     */
    private ImageView homeButton, cameraButton, userButton;


    HomeFragment homeFragment;
    /**
     * Created lazily on the first user-tab click, or taken from the fragment manager after
     * recreation.
     */
    UserFragment userFragment;
    /**
     * The fragment now shown. switchFragment compares against it to skip switching to the same
     * tab. It is set here on first creation and after recreation.
     */
    Fragment currentFragment;

    //首次弹窗
    SettingsStore preferenceStore;
    private TextView tipsView;
    private Context context;

    @Override
    public void onChannelReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPagePath("/home/");
        // setPagePath runs before super.onCreate, so the value is already set while the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        setFeatureEnabled(false);

        setContentView(R.layout.activity_scrolling);
        preferenceStore = SettingsStore.getInstance();

        // A fresh instance is made every time. After recreation the loop below replaces it with
        // the restored HomeFragment, if one was restored.
        this.homeFragment = new HomeFragment();

        context = this;

        // Only on first creation, because after recreation the fragment manager restores the
        // fragments it had. In that case those are tracked, and the shown one is current.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_page, homeFragment)
                    .commit();
            currentFragment = homeFragment;
        } else {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof HomeFragment) homeFragment = (HomeFragment) restored;
                if (restored instanceof UserFragment) userFragment = (UserFragment) restored;
                // If more than one restored fragment is visible, the last one in the list becomes
                // current.
                if (!restored.isHidden()) currentFragment = restored;
            }
        }

        // Must run before bindClickListeners, which attaches listeners to the buttons found here.
        initViews();

        bindClickListeners();
        QuPaiSdkUtils.auth();

        DownAppManager.init(this);
        DownAppManager.checkPendingTasks(this);
        CustomEditorUtils.doCopy();
        QuPaiSdkUtils.cleanProjectFiles();
        // A launch action of "OpenMenu" opens the create dialog straight away. Any other value, or
        // null, does nothing.
        if (launchAction != null){
            if (launchAction.equals("OpenMenu")){
                showCreateDialog();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("MX","onNewIntent-->");
        int startHome;
        if (homeFragment != null && intent != null){
            // 10000 is the default when the extra is absent, and it leaves the screen unchanged.
            startHome = intent.getIntExtra("start_home",10000);
            if (startHome != 10000){
                if (startHome == 10001){
                    Log.i("MX","onNewIntent-->"+startHome);
                    // performClick runs the home-button listener, so the tab switch, onShown and
                    // the icon changes all happen as if the user had tapped.
                    homeButton.performClick();
                    homeFragment.showPage(0);

                    // "hasLocation" defaults to true. The toast sits at the top, a quarter of the
                    // screen down; for a 1920-pixel screen that is a 480-pixel offset.
                    if (preferenceStore.getBoolean("hasLocation",true)) {
                        int screenHeight = DensityUtils.getScreenHeight();
                        Toast tips = Toast.makeText(HomeActivity.this, "刷新查看我的视频(/ω＼)", Toast.LENGTH_LONG);
                        tips.setGravity(Gravity.TOP, 0, screenHeight / 4);
                        tips.show();

                    }

                }else if (startHome == 10002){
                    homeButton.performClick();
                    homeFragment.showPage(0);
                }
            }
        }
    }

    private void initViews() {
        homeButton = findViewById(R.id.home_home);
        cameraButton = findViewById(R.id.home_camera);
        userButton = findViewById(R.id.home_user);

        tipsView = findViewById(R.id.tv_tips);
        // The record tip stays visible until "px_video_record_tips" is set to false, which the
        // camera button does after opening the dialog.
        if ((Boolean) PreferenceHelper.get(context,"px_video_record_tips",true)){
            tipsView.setVisibility(View.VISIBLE);
        }else {
            tipsView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 弹出底部的dialog
     */
    private void showCreateDialog(){
        // The import item's third argument is this flag. It stays true until the user picks import
        // once.
        new ActionDialog(HomeActivity.this, R.style.TMShowDialog_Animation)
                .setBackground(R.color.tm_background)
                .addItem(0, "拍摄视频",false)
                .addDivider(1, Color.parseColor("#dedede"))
                .addItem(1, "导入视频",(Boolean)PreferenceHelper.get(context,"px_video_import_tips",true))
                .addDivider(2, Color.parseColor("#dedede"))
                .addItem(2, "制作图片电影",false)
                .addDivider(DensityUtil.dip2px(6), Color.parseColor("#dedede"))
                .addItem(3, "取消",false)
                .setOnItemClickListener(new ActionDialog.Listener() {
                    @Override
                    public boolean onItemClick(ActionDialog.Item item) {
                        // Index 3 (cancel) has no case and just reaches the return.
                        switch (item.getIndex()){
                            case 0:
//                                拍摄视频
                                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                                if (EasyPermissions.hasPermissions(HomeActivity.this, perms)) {
                                    C.operationVideo = "Record";
                                    QuPaiSdkUtils.Home2MediaRecorder(HomeActivity.this);
                                    EventTracker.onEvent(HomeActivity.this,"px_camera");
                                } else {
                                    EasyPermissions.requestPermissions(HomeActivity.this,
                                            getString(R.string.rationale_camera_Audio),
                                            cameraPermissionRequestCode,
                                            perms);
                                }
                                break;
                            case 1:
//                                导入视频
                                PreferenceHelper.put(context,"px_video_import_tips",false);
                                C.operationVideo = "Import";
                                Intent intent2 = new Intent(HomeActivity.this,VideoPhotoMergeActivity.class);
                                // The "type" extra picks the mode in VideoPhotoMergeActivity: 1
                                // for import, 0 for the picture movie below.
                                intent2.putExtra("type",1);
                                startActivity(intent2);
                                break;
                            case 2:
                                C.operationVideo = "Picture";
                                //制作图片电影
                                Intent intent3 = new Intent(HomeActivity.this,VideoPhotoMergeActivity.class);
                                intent3.putExtra("type",0);
                                startActivity(intent3);
                                break;
                        }
                        return true;
                    }
                })
                .showDialog();
    }

    // Add listeners for each tab and item event.
    private void bindClickListeners() {

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login, and neither the dialog nor the tip
                // change happens.
                if (!AuthUtils.isLogin(HomeActivity.this)){
                    AuthUtils.login(HomeActivity.this);
                }else {
                    showCreateDialog();
                    PreferenceHelper.put(context,"px_video_record_tips",false);
                    tipsView.setVisibility(View.INVISIBLE);
                }

            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                // On the first tap userFragment may still be null, but currentFragment is then
                // already homeFragment, so switchFragment returns without a transaction. onShown
                // is still called either way.
                switchFragment(userFragment, homeFragment);
                homeFragment.onShown();
                homeButton.setImageResource(R.drawable.v_home_homepage_pressed);
                userButton.setImageResource(R.drawable.v_home_user_normal);
            }
        });

        userButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userFragment == null) {
                    userFragment = new UserFragment();
                }
                EventTracker.onEvent(HomeActivity.this,"px_user");
                switchFragment(homeFragment, userFragment);

                homeButton.setImageResource(R.drawable.v_home_homepage_normal);
                userButton.setImageResource(R.drawable.v_home_user_pressed);
            }
        });
    }

    public void switchFragment(Fragment from, Fragment to) {

        // Tapping the tab that is already shown builds no transaction.
        if (to != currentFragment) {


            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


            // A fragment is added to the container only the first time. After that it is only
            // shown, so its state is kept between switches.
            if (!to.isAdded()) {

                transaction.hide(from).add(R.id.home_page, to).commit();
            } else {

                transaction.hide(from).show(to).commit();
            }
            currentFragment = to;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, the back key included, returns false without calling super; the back key only
        // runs the double-press check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();//按两次退出
        }
        return false;
    }

    private void exitOnDoubleBack() {
        // Example: a press at t=10000 stores the time, and a press at t=11500 gives 1500 ≤ 2000,
        // so the activity finishes.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    /**
     * The showCreateDialog request uses this code, and onPermissionsGranted checks for it.
     */
    private final int cameraPermissionRequestCode = 123;
    private final int settingsRequestCode = 1002;
    private final int photoPickRequestCode = 1001;
    private final int videoRequestCode = 1002;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == cameraPermissionRequestCode) {
            //打开录制界面
            C.operationVideo = "Record";
            QuPaiSdkUtils.Home2MediaRecorder(this);
            EventTracker.onEvent(this,"px_camera");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when a permission is permanently denied. An ordinary
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.qupai_message_camera_acquisition_failure))
                    .setTitle(null)
                    .setPositiveButton(getString(R.string.qupai_camera_permission))
                    .setNegativeButton(getString(R.string.qupai_cancel), null /* click listener */)
                    .setRequestCode(settingsRequestCode)
                    .build()
                    .show();
        }
    }

}
