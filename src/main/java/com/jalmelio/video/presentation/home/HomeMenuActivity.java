/*
 * Shows a full-screen menu that slides in with a record, an import and a picture-video option;
 * tapping the blank area or cancel plays the exit animations and closes. Recording first checks
 * camera and audio permissions through EasyPermissions, import opens ImportActivity, and picture
 * video opens GalleryFinal's multi-photo picker. Picked photos go to photoSelectCallback, are
 * copied into PhotoModule objects and redrawn at the SDK's video frame size. Each is redrawn as a
 * blurred, darkened background with the whole photo centered on top, saved as a JPEG, and passed
 * to a rendering activity. For picker code 1001 this work runs on an RxJava io thread, with the
 * result delivered on the main thread.
 */
package com.jalmelio.video.presentation.home;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.duanqu.qupai.bean.PhotoModule;
import com.duanqu.qupai.permission.AppSettingsDialog;
import com.duanqu.qupai.permission.EasyPermissions;
import com.duanqu.qupaicustomui.QuPaiSdkUtils;
import com.duanqu.qupaicustomui.editor.custom.blur.FastBlur;
import com.duanqu.qupaicustomui.engine.session.VideoSessionClientFactoryImpl;
import com.duanqu.qupaicustomui.photocompose.render.PhotoProgressActivity;
import com.duanqu.qupaicustomui.trim.drafts.ImportActivity;
import com.duanqu.qupaicustomui.videocompose.VideoProgressActivity;
import com.jalmelio.video.analytics.EventTracker;
import com.poxiao.video.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;

public class HomeMenuActivity extends Activity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

    private View blankSpaceView;
    private View cancelMenuView;
    private View startRecordView;
    private View importVideoView;
    private View makePictureVideoView;
    private View menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.px_home_menu_activity);


        // Stretches the window to match the parent in both directions, so the layout's blank area
        // and menu span the screen.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);


        initViews();

    }

    private void initViews(){
        blankSpaceView = findViewById(R.id.MenuBlankSpace);
        cancelMenuView = findViewById(R.id.MenuCancelMenu);
        startRecordView = findViewById(R.id.MenuStartRecord);
        importVideoView = findViewById(R.id.MenuImportVideo);
        makePictureVideoView = findViewById(R.id.MenuMakePictureVideo);
        menuView = findViewById(R.id.MenuView);

        blankSpaceView.setOnClickListener(this);
        cancelMenuView.setOnClickListener(this);
        startRecordView.setOnClickListener(this);
        importVideoView.setOnClickListener(this);
        makePictureVideoView.setOnClickListener(this);

        // The menu and the blank area each get their own entry animation, started together.
        Animation menuViewInAnim = AnimationUtils.loadAnimation(this, R.anim.px_home_menu_activity_push_up_in);
        Animation blankSpaceViewInAnim = AnimationUtils.loadAnimation(this, R.anim.px_home_menu_activity_blank_in);

        menuView.startAnimation(menuViewInAnim);
        blankSpaceView.startAnimation(blankSpaceViewInAnim);

    }

    @Override
    public void onClick(View v) {
        if (v == blankSpaceView || v == cancelMenuView){

            Animation menuViewOutAnim = AnimationUtils.loadAnimation(this, R.anim.px_home_menu_activity_push_up_out);
            Animation blankSpaceViewOutAnim = AnimationUtils.loadAnimation(this, R.anim.px_home_menu_acticity_blank_out);

            menuView.startAnimation(menuViewOutAnim);
            blankSpaceView.startAnimation(blankSpaceViewOutAnim);

            //现在的思路是先播放动画然后finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //execute the task
                    finish();
                }
            }, 250);


        }else if (v == startRecordView){

            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            // If both permissions are already held, the recorder opens at once. Otherwise code 123
            // is requested, and onPermissionsGranted opens the recorder later.
            if (EasyPermissions.hasPermissions(HomeMenuActivity.this, perms)) {
                //打开录制界面
                QuPaiSdkUtils.Home2MediaRecorder(this);
                EventTracker.onEvent(this,"px_camera");
                finish();
            } else {
                EasyPermissions.requestPermissions(this,
                        "rationale_camera_Audio",
                        cameraPermissionRequestCode,
                        perms);
            }

        }else if (v == importVideoView){
            ImportActivity.Request request = new ImportActivity.Request(new VideoSessionClientFactoryImpl(),null);
            // The request code 2 is passed to startForResult, and the menu then closes.
            request.startForResult(this, 2);
            finish();

        }else if (v == makePictureVideoView){

            //提供一个默认的相册模块
            GalleryFinal.openGalleryMuti(photoPickRequestCode, GalleryFinal.MediaType.MediaPhoto,
                    GalleryFinal.getCoreConfig().getFunctionConfig(),photoSelectCallback);
            finish();

        }
    }

    private GalleryFinal.OnHanlderResultCallback photoSelectCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> photoInfoList) {
            // A null list reaches neither branch, but the gallery is still closed below.
            if (photoInfoList != null && requestCode == photoPickRequestCode){

                handleSelectedPhotos(photoInfoList);

            }else if (photoInfoList!= null && requestCode == photoVideoRequestCode){
                // For code 1002 the conversion, including the bitmap redraw, runs on the calling
                // thread before VideoProgressActivity starts with render mode 4 and request code
                // 4.
                VideoProgressActivity.Request request = new VideoProgressActivity.Request(new VideoSessionClientFactoryImpl(), null);
                request.setPhotoList(convertToPhotoModules(photoInfoList))
                        .setRenderMode(4)
                        .startForResult(HomeMenuActivity.this, 4);
            }

            //关闭组件
            GalleryFinal.closeGallery();
        }
        @Override
        public void onHanlderFailure(int requestCode,String errorMsg) {
            Toast.makeText(HomeMenuActivity.this,errorMsg, Toast.LENGTH_SHORT).show();
        }
    };


    private final int cameraPermissionRequestCode  = 123;
    private final int settingsRequestCode = 1002;
    private final int photoPickRequestCode = 1001;
    private final int photoVideoRequestCode = 1002;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only code 123 is handled: it opens the recorder and closes the menu.
        switch (requestCode){
            case cameraPermissionRequestCode:
                QuPaiSdkUtils.Home2MediaRecorder(this);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 处理弹出框回调
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when a permission is permanently denied. An ordinary
        // denial leaves the menu open with no message.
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

    private void handleSelectedPhotos(final List<PhotoInfo> photos){
        // The conversion decodes, scales and writes bitmaps, so it runs on the io scheduler. The
        // list is delivered on the main thread, where the next activity is started.
        Observable.create(new Observable.OnSubscribe<List<PhotoModule>>() {
            @Override
            public void call(final Subscriber<? super List<PhotoModule>> subscriber) {
                if(!subscriber.isUnsubscribed()){
                    List<PhotoModule> photoList = convertToPhotoModules(photos);
                    // An empty result emits nothing, so no activity starts. onCompleted is never
                    // called.
                    if(photoList!=null && photoList.size()>0){
                        subscriber.onNext(photoList);
                    }
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<List<PhotoModule>>() {
            @Override
            public void call(final List<PhotoModule> photoModules) {
                PhotoProgressActivity.Request request = new PhotoProgressActivity.Request(new VideoSessionClientFactoryImpl(), null);
                request.setPhotoList(photoModules)
                        .setRenderMode(4)
                        .startForResult(HomeMenuActivity.this, 4);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }, new rx.functions.Action0() {
            @Override
            public void call() {

            }
        });
    }

    private List<PhotoModule> convertToPhotoModules(List<PhotoInfo> photoInfos){
        // The copy keeps the id, size, photo path and video path. fitPhotosToVideoSize then
        // rewrites path and size in place for photos it redraws.
        List<PhotoModule> photoList = new ArrayList<>();
        for (PhotoInfo photoInfo:photoInfos){
            PhotoModule photoModule = new PhotoModule();
            photoModule.setPhotoId(photoInfo.getPhotoId());
            photoModule.setWidth(photoInfo.getWidth());
            photoModule.setHeight(photoInfo.getHeight());
            photoModule.setPhotoPath(photoInfo.getPhotoPath());
            photoModule.setVideoPath(photoInfo.getVideoPath());

            photoList.add(photoModule);
        }

        //每个图片进行模糊化处理
        fitPhotosToVideoSize(photoList);

        return photoList;
    }

    public void fitPhotosToVideoSize(List<PhotoModule> photoList){
        if (photoList != null && photoList.size()>0){
            //处理图片
            Canvas mCanvas = new Canvas();
            mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            Bitmap bkBitMap = null;

            for (PhotoModule photoModule:photoList){
                // Photos with an empty path, or a file that fails to decode, keep their original
                // values.
                if (!TextUtils.isEmpty(photoModule.getPhotoPath())){
                    Bitmap mBitmap = BitmapFactory.decodeFile(photoModule.getPhotoPath());
                    if (mBitmap != null){

                        // photoVideoSize holds the target frame as [width, height].
                        final int videoWidth = QuPaiSdkUtils.photoVideoSize[0];
                        final int videoHeight = QuPaiSdkUtils.photoVideoSize[1];
                        final int imageWidth = mBitmap.getWidth();
                        final int imageHeight = mBitmap.getHeight();
                        final float widthRatio = (float) imageWidth / videoWidth;
                        final float heightRatio = (float) imageHeight / videoHeight;


                        // A photo already at the exact frame size is left as it is.
                        if (imageWidth != videoWidth || imageHeight != videoHeight){

                            //图片缩放比例
                            float scaleSize = Math.max(heightRatio,widthRatio);

                            bkBitMap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                            mCanvas.setBitmap(bkBitMap);

                            //一开始要保存canvas，跳转方法
                            mCanvas.save();

                            //设置画布的裁剪区域，不让放大的图片覆盖边框
                            mCanvas.clipRect(0, 0, videoWidth, videoHeight);//只留下截取的区域

                            mCanvas.save();

                            int scaleImageWidth = (int) (imageWidth / scaleSize);
                            int scaleImageHeight = (int) (imageHeight / scaleSize);

                            Matrix matrix = new Matrix();
                            matrix.postScale(1/scaleSize, 1/scaleSize);
                            // When scaleSize is 1 the matrix is the identity, and this call may
                            // hand back mBitmap itself. The isRecycled checks below allow for the
                            // two being one object.
                            Bitmap mBitmap2 = Bitmap.createBitmap(mBitmap, 0, 0,mBitmap.getWidth(),mBitmap.getHeight(),matrix,true);

                            if (mBitmap2 == null) continue;

                            //这里实现的是模糊化的背景
                            Bitmap blurBitmap = FastBlur.blur(mBitmap2, 30, false);
                            // The blurred copy is stretched over the full frame, then overlaid
                            // with semi-transparent black so the sharp photo drawn next stands
                            // out.
                            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                                mCanvas.drawBitmap(blurBitmap,
                                        new Rect(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight()),
                                        new Rect(0, 0, videoWidth, videoHeight), null);

                                mCanvas.drawColor(Color.parseColor("#99000000"));
                            }


                            //截取部分
                            int offsetX = (scaleImageWidth - videoWidth)/2;
                            int offsetY = (scaleImageHeight - videoHeight)/2;


                            //再次移动
                            mCanvas.translate(-offsetX, -offsetY);
                            //画入图片
                            mCanvas.drawBitmap(mBitmap2, 0, 0, null);
                            // The two restores match the two saves above. They undo the translate
                            // and clip before the canvas is reused for the next photo.
                            mCanvas.restore();

                            mCanvas.restore();


                            //保存图片
                            File imageFile = saveBitmapToFile(bkBitMap);
                            // If saving fails, the module keeps its original path and size.
                            if (imageFile != null){
                                photoModule.setPhotoPath(imageFile.getAbsolutePath());
                                photoModule.setWidth(bkBitMap.getWidth());
                                photoModule.setHeight(bkBitMap.getHeight());
                            }

                            //重置相关信息
                            if (bkBitMap != null && !bkBitMap.isRecycled()){
                                bkBitMap.recycle();
                                bkBitMap = null;
                            }

                            if (mBitmap2 != null && !mBitmap2.isRecycled()){
                                mBitmap2.recycle();
                                mBitmap2 = null;
                            }

                            if (mBitmap != null && !mBitmap.isRecycled()){
                                mBitmap.recycle();
                                mBitmap = null;
                            }

                            if (blurBitmap != null && !blurBitmap.isRecycled()){
                                blurBitmap.recycle();
                                blurBitmap = null;
                            }

                            // Detaches the finished bitmap so the shared canvas no longer points
                            // at a recycled bitmap.
                            mCanvas.setBitmap(null);

                        }
                    }

                }
            }
        }
    }

    public File saveBitmapToFile(Bitmap bitmap) {
        // mkdir creates only the last directory level, so the parent path must already exist.
        File file = QuPaiSdkUtils.getWorkspaceDir(this);
        if (!file.exists()) {
            file.mkdir();
        }
        // 以当前时间为名字创建一个jpg文件
        String fileName = System.currentTimeMillis() + ".jpg";
        File storeFile = new File(file, fileName);
        try {
            // 将该图片的位图写入到文件中
            FileOutputStream out = new FileOutputStream(storeFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the file cannot be opened or written, the method returns null, and the caller
            // keeps the photo's original path.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return storeFile;
    }

}
