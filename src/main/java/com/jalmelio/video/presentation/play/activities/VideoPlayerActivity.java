/*
 * Plays one video full screen. It fetches a PlayPojo from the "url" extra through ApiClient, and
 * applyPlayData sizes the video and preview views to it, hands the data to a DanmakuFragment
 * overlay and gives the VideoView a looping path. Before the fetch answers, applyExtrasLayout
 * sizes the same views from an image extra, so a blurred background and preview can show at once.
 * Playback is steered by three shared flags, paused, wasPlaying and renderStarted, which the
 * MediaPlayer callbacks and resumePlayback read. Changes in playback are passed on to the fragment
 * as setState numbers 2 to 5.
 */
package com.jalmelio.video.presentation.play.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duanqu.qupaicustomui.dao.UniversalImagePOJO;
import com.duanqu.qupaicustomui.editor.custom.blur.UniversalImageView;
import com.duanqu.qupaicustomui.utils.NavigationBarUtils;
import com.jalmelio.netlib.api.ApiClient;
import com.jalmelio.video.analytics.EventTracker;
import com.jalmelio.video.common.activity.ChannelActivity;
import com.jalmelio.video.common.view.bubble.BubbleImageView;
import com.jalmelio.video.utils.ScreenUtils;
import com.jalmelio.video.misc.settings.SettingsStore;
import com.jalmelio.video.presentation.play.fragments.DanmakuFragment;
import com.jalmelio.video.presentation.play.pojo.PlayPojo;
import com.jalmelio.video.presentation.play.views.PlayProgressBar;
import com.jalmelio.video.presentation.play.views.SurfaceVideoView;
import com.jalmelio.video.presentation.play.views.ToastView;
import com.jalmelio.video.presentation.play.views.VideoView;
import com.poxiao.video.R;

import rx.Subscriber;

public class VideoPlayerActivity extends ChannelActivity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, VideoView.PlayStateListener
{
	/**
	 * Read from the "url" intent extra in initWindow and used by loadVideoInfo as the request
	 * address.
	 */
	private String url;
	private VideoView videoView;
    private View loadingView;
	private UniversalImageView backgroundImage;
	private UniversalImageView previewImage;
	private DanmakuFragment danmakuFragment;
	/**
	 * Null until the request answers, so callers such as onGestureLeft check it before use.
	 */
	private PlayPojo playData;
	private SettingsStore settings;
	private RelativeLayout bottomLayout;
	private ToastView toastView;
	private ImageView toastImage;
	private PlayProgressBar progressBar;
	/**
	 * True from onPause until onResume, or after a forced pausePlayback until a resume clears it.
	 * While it is set, onPrepared, onBufferingUpdate and the end of buffering leave the video
	 * stopped.
	 */
	private boolean paused = false;
	/**
	 * Set by every pausePlayback call while the view exists, even if the video was not playing. It
	 * is consumed by the first branch of resumePlayback.
	 */
	private boolean wasPlaying;
	/**
	 * Set only when MEDIA_INFO_BUFFERING_END arrives, not on rendering start. It gates the second
	 * branch of resumePlayback.
	 */
	private boolean renderStarted=false;


	@Override
	public void initWindow() {
		// Keeps the screen on during playback and hides the status bar. From KitKat on, the
		// navigation bar is made translucent as well.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		url = getIntent().getStringExtra("url");
		// An empty or missing url finishes the activity, but finish() does not return, so the
		// method still runs to its end.
		if (TextUtils.isEmpty(url))
		{
			finish();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenWidth(ScreenUtils.getScreenWidth(this));
		setPagePath("/play/");
		setContentView(R.layout.activity_video_player);
		// findViews must run before applyExtrasLayout and loadVideoInfo, because both use the view
		// fields and the fragment that it creates.
		findViews();
		applyExtrasLayout();
		loadVideoInfo();

		settings= SettingsStore.getInstance();
		// The toast shows while "play_left" is unset or true, and the key is then stored as false,
		// so it appears only once per settings store.
		if (settings.getBoolean("play_left", true)) {
			toastView.show();
			settings.putBoolean("play_left", false);
		}
	}
    @Override
    public void onGestureLeft() {
        // Needs both the fetched data and its author, so before the request answers this gesture
        // does nothing.
        if (playData != null && playData.video.author !=null) {
            openAuthorPage(playData.video.author);
            overridePendingTransition(R.anim.self_in_left,0);
            EventTracker.onEvent(this, "px_play_GestureLeft");
        }
    }

    @Override
    public void onDoubleTap() {
		if (danmakuFragment!=null) {
            danmakuFragment.onLikeClicked();
            EventTracker.onEvent(this, "px_play_DoubleTap");
        }
    }

    @Override
    public void onSingleTap() {
		// A tap on a stopped video forces a resume, which ignores paused. Every tap also toggles
		// the fragment's info panel.
		if (videoView!=null && !videoView.isPlaying())
		{
			resumePlayback(true);
		}
		if(danmakuFragment!=null) {
			danmakuFragment.toggleInfoVisibility();
		}
    }


    // Requests the video details for the url passed in the intent
    private void loadVideoInfo() {

		// On error only a toast is shown. The loading view stays visible, and the video view gets
		// no path and stays at its initial visibility.
		ApiClient.request(this.url, PlayPojo.class).subscribe(new Subscriber<PlayPojo>()
		{
			@Override
			public void onCompleted()
			{

			}

			@Override
			public void onError(Throwable e)
			{
				Toast.makeText(VideoPlayerActivity.this,"获取视频失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(PlayPojo o)
			{
				forwardPlay(o);
			}


			public void forwardPlay(PlayPojo pojo) {
			 applyPlayData(pojo);
			}
		});
	}

	private void findViews() {
		videoView = findViewById(R.id.videoview);
		loadingView = findViewById(R.id.loading);
		backgroundImage = findViewById(R.id.play_bg);
		previewImage = findViewById(R.id.play_video_pre);
		bottomLayout = findViewById(R.id.play_bottom);
		toastView = findViewById(R.id.play_toast);
		toastImage = findViewById(R.id.play_toast_img);
		progressBar = findViewById(R.id.play_pb);

		// All six MediaPlayer callbacks and the play-state listener route back to this activity.
		videoView.setOnPreparedListener(this);
		videoView.setOnPlayStateListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnCompletionListener(this);

		// commit() adds the fragment to R.id.home_page asynchronously, so its views are created
		// later than this call.
		danmakuFragment = new DanmakuFragment();


        getSupportFragmentManager().beginTransaction().add(R.id.home_page, danmakuFragment).commit();
	}

	private void applyExtrasLayout() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			UniversalImagePOJO imageData = extras.getParcelable("video");
			if (imageData != null) {
				backgroundImage.setData(imageData);
				backgroundImage.setImageBlur();
				// Height scales to the screen width. A 720x1280 image on a 1080-wide screen gives
				// 1080*1280/720 = 1920.
				int width=imageData.width;
				int height=imageData.height;
				videoView.getLayoutParams().height = (int)(ScreenUtils.getScreenWidth(this)*(height*1.0f/width));
				previewImage.getLayoutParams().height=(int)(ScreenUtils.getScreenWidth(this)*(height*1.0f/width));
				int screenheight=ScreenUtils.getScreenHeight(this);
				// With a nav bar the usable height grows by the bar's height, and the bottom bar
				// grows by it too. It then shrinks to just the nav bar height if preview plus bar
				// overflow, and to 0 if the preview alone is taller than the screen.
				if (NavigationBarUtils.hasNavBar(this))
				{
					screenheight=ScreenUtils.getScreenHeight(this)+NavigationBarUtils.getNavigationBarHeight(this);
					bottomLayout.getLayoutParams().height=bottomLayout.getLayoutParams().height+NavigationBarUtils.getNavigationBarHeight(this);

				if (previewImage.getLayoutParams().height+bottomLayout.getLayoutParams().height > ScreenUtils.getScreenHeight(this)+NavigationBarUtils.getNavigationBarHeight(this)) {
					bottomLayout.getLayoutParams().height = NavigationBarUtils.getNavigationBarHeight(this);
				}
				if (previewImage.getLayoutParams().height > ScreenUtils.getScreenHeight(this)) {
					bottomLayout.getLayoutParams().height = 0;

				}
				}
				else
				{
					if (previewImage.getLayoutParams().height+bottomLayout.getLayoutParams().height > ScreenUtils.getScreenHeight(this)) {
						bottomLayout.getLayoutParams().height = 0;
					}
				}
				// A preview taller than the usable height is clamped to it, and its width is
				// recomputed from the aspect ratio. A 720x1280 image on an 1800 screen gets width
				// 1800*720/1280 = 1012.
				if (previewImage.getLayoutParams().height > screenheight) {
					previewImage.getLayoutParams().height = screenheight;
					previewImage.getLayoutParams().width = (int) (screenheight * (width * 1.0f / height));
				}
				previewImage.setData(imageData);
			}
		}
	}

	/**
	 * Repeats the sizing with the fetched ext_info, this time also setting both widths to the
	 * screen width. The bottom bar is reset to 60dp before the nav bar checks, so this replaces
	 * whatever applyExtrasLayout set.
	 */
	private void applyPlayData(PlayPojo pojo) {
        playData = pojo;
	    backgroundImage.setImageUrl(pojo.video.cover.url);
		backgroundImage.setImageBlur();
		int width=pojo.video.ext_info.width;
		int height=pojo.video.ext_info.height;
		videoView.setVisibility(View.VISIBLE);
		videoView.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
		previewImage.getLayoutParams().width=ScreenUtils.getScreenWidth(this);
		previewImage.getLayoutParams().height=(int)(ScreenUtils.getScreenWidth(this)*(height*1.0f/width));
		videoView.getLayoutParams().height = (int)(ScreenUtils.getScreenWidth(this)*(height*1.0f/width));
		int screenheight=ScreenUtils.getScreenHeight(this);
		bottomLayout.getLayoutParams().height=BubbleImageView.dp2px(this, 60);
		if (NavigationBarUtils.hasNavBar(this)) {
			screenheight = ScreenUtils.getScreenHeight(this) + NavigationBarUtils.getNavigationBarHeight(this);
			bottomLayout.getLayoutParams().height = bottomLayout.getLayoutParams().height + NavigationBarUtils.getNavigationBarHeight(this);
		if (previewImage.getLayoutParams().height+bottomLayout.getLayoutParams().height > ScreenUtils.getScreenHeight(this)+NavigationBarUtils.getNavigationBarHeight(this)) {
			bottomLayout.getLayoutParams().height = NavigationBarUtils.getNavigationBarHeight(this);
		}
		if (previewImage.getLayoutParams().height+bottomLayout.getLayoutParams().height > ScreenUtils.getScreenHeight(this)) {
			bottomLayout.getLayoutParams().height = 0;
		}
		}
		else
		{
			// Without a nav bar the check uses the video height, which equals the preview height
			// at this point.
			if (videoView.getLayoutParams().height+bottomLayout.getLayoutParams().height > ScreenUtils.getScreenHeight(this))
			{
				bottomLayout.getLayoutParams().height = 0;
			}
		}

		// Uses >= where applyExtrasLayout uses >, and clamps both views to the same size.
		if (videoView.getLayoutParams().height >=screenheight)
		{
			videoView.getLayoutParams().height=screenheight;
			videoView.getLayoutParams().width=(int)(screenheight*(width*1.0f/height));
			previewImage.getLayoutParams().height=screenheight;
			previewImage.getLayoutParams().width=(int)(screenheight*(width*1.0f/height));
		}

		// The path is set only after sizing. The loading view stays until onPrepared hides it.
		videoView.setVideoPath(pojo.video.video);
		videoView.setLooping(true);
		// The fragment loads its danmaku list now if its view is already prepared.
		danmakuFragment.setPlayData(pojo);
	}

	@Override
	public void onResume() {
		super.onResume();
		// paused is cleared first, so the second branch of resumePlayback, which needs paused,
		// cannot run here. Only a pending wasPlaying resumes the video.
		paused = false;
		resumePlayback(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets paused directly so that later buffering and prepare callbacks do not start the
		// video. pausePlayback(false) then records wasPlaying and pauses the fragment if the video
		// was playing.
		paused = true;
		pausePlayback(false);
		toastView.hide();

	}
@Override
    protected void onDestroy() {
    // Nulled after release so that the null checks in pausePlayback and resumePlayback skip it.
    if (videoView != null) {
		videoView.release();
		videoView=null;
    }
    super.onDestroy();
}
	@Override
	protected void finishWithResult()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// A missing "position" reads as 0, and 0 sets no result. Any other value is returned
			// with result code 102.
			int position = extras.getInt("position");
			if (position!=0)
			{
				Intent data = new Intent();
				data.putExtra("position",position);
				setResult(102, data);
			}
		}
		super.finishWithResult();
		// Runs after the base finish so that the exit slides out to the right.
		overridePendingTransition(0, R.anim.self_out_right);
	}
@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.self_out_right);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// Every update also restarts playback unless paused is set.
		progressBar.setSecondaryProgress(percent);
		if (!paused)
		{
			videoView.start();
		}

	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Applies the volume from SurfaceVideoView.getVolume before starting. The loading view is
		// hidden even when paused keeps the video stopped.
		videoView.setVolume(SurfaceVideoView.getVolume(this));
		if (!paused) {
			videoView.start();
		}

		loadingView.setVisibility(View.GONE);
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // Volume keys go to the video view as well, and the event still passes to super,
                // so the usual handling continues.
                videoView.dispatchKeyEvent(event);
                break;
            }
        }

        return super.dispatchKeyEvent(event);
    }



	@Override
	public void onPlayStateChange(boolean isPlaying) {

	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		// The toast is skipped while finishing. The video is paused and the fragment set to state
		// 2 only when more than 10 percent has buffered and the view is not released. Returning
		// false leaves the error unhandled, which under MediaPlayer's contract leads on to
		// onCompletion.
		if (!isFinishing())
		{
			Toast.makeText(this,"视频获取异常！",Toast.LENGTH_SHORT).show();
		}
		if (progressBar!=null&&progressBar.getSecondaryProgress()>10&&!videoView.isReleased()) {
			videoView.pause();
			danmakuFragment.setState(2);
		}
		EventTracker.onEvent(this, "px_play_error");
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Each completion reopens the video and rewinds the danmaku with state 5. The hint keyed
		// by "play_right" shows once, with the left image swapped in.
		if (!isFinishing())
		{
			if (settings.getBoolean("play_right", true)) {
				toastImage.setImageResource(R.mipmap.px_play_toast_left);
				toastView.show();
				settings.putBoolean("play_right", false);
			}
			videoView.reOpen();
			danmakuFragment.setState(5);
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		switch(what)
		{
			// setBackground exists from API 16, so older versions clear the background with
			// setBackgroundDrawable.
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				//去除黑色背景
				if (ScreenUtils.isJellyBeanOrLater())
				{
					videoView.setBackground(null);
				}
				else
				{
					videoView.setBackgroundDrawable(null);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Pauses during a stall. BUFFERING_END restarts the video unless paused is set,
				// and it also sets renderStarted.
				if (!isFinishing())
				{
					videoView.pause();
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				renderStarted=true;
				if (!isFinishing()&&!paused)
				{
					videoView.start();
				}
				break;
            default:
        		break;
		}
		return false;
	}


	/**
	 * force sets paused, which blocks resumePlayback(false) calls, such as the one from the
	 * fragment's hideInputBar, until a forced resume or onResume clears it. State 3 is sent only
	 * when a playing video is actually paused.
	 */
	public void pausePlayback(boolean force) {
       	if (force) {
			paused=true;
        }
        if (videoView != null) {
            wasPlaying = true;
            if (videoView.isPlaying()) {
                videoView.pause();
                danmakuFragment.setState(3);
            }
        }
    }

	/**
	 * force ignores paused. The wasPlaying branch consumes that flag and clears paused: a released
	 * view is reopened (state 2), otherwise it is started (state 4). The other branch needs both
	 * renderStarted and paused, and it clears paused too.
	 */
	public void resumePlayback(boolean force) {
        if (force || !paused) {
            if (videoView != null && wasPlaying) {
                wasPlaying = false;
                paused = false;
                if (videoView.isReleased()) {
                    videoView.reOpen();
                    danmakuFragment.setState(2);
                } else {
                    videoView.start();
                    danmakuFragment.setState(4);
                }
            } else if (videoView != null && renderStarted &&!videoView.isPlaying() && paused) {
				videoView.start();
				paused=false;
				danmakuFragment.setState(4);
            }
        }
    }



}
