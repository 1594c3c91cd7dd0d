/*
 * Lays a danmaku layer over the player, together with an info panel, a like animation and a text
 * input bar. The host VideoPlayerActivity drives it: setPlayData sizes the layer to the video, and
 * the comment list loads once both the data and the prepared DanmakuView exist. setState then
 * applies play, pause, resume and rewind to the layer. Comments come from playData.danmaku.get and
 * are added one at a time. A sent comment is drawn locally at the current time and posted to
 * playData.danmaku.send. Opening the keyboard pauses playback by force, and hiding the input bar
 * asks for a resume without force.
 */
package com.jalmelio.video.presentation.play.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duanqu.qupaicustomui.utils.NavigationBarUtils;
import com.jalmelio.netlib.api.ApiClient;
import com.jalmelio.video.utils.DensityUtils;
import com.jalmelio.video.utils.ScreenUtils;
import com.jalmelio.video.presentation.play.helper.DanmakuHelper;
import com.jalmelio.video.presentation.play.activities.VideoPlayerActivity;
import com.jalmelio.video.presentation.play.pojo.DanmakuInfoPojo;
import com.jalmelio.video.presentation.play.pojo.DanmakuPojo;
import com.jalmelio.video.presentation.play.pojo.PlayPojo;
import com.jalmelio.video.presentation.play.views.DanmakuInfoView;
import com.jalmelio.video.presentation.play.views.HeartbeatView;
import com.jalmelio.video.presentation.play.views.KeyboardDetectorRelativeLayout;
import com.poxiao.video.R;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import rx.Subscriber;
import rx.Subscription;

public class DanmakuFragment extends Fragment implements View.OnClickListener, DanmakuInfoView.DanmakuInfoListener
{

    private KeyboardDetectorRelativeLayout rootLayout;
    private EditText inputField;
    private TextView sendButton;
    private DanmakuView danmakuView;
    private DanmakuInfoView infoView;
    private ImageView backButton;
    private RelativeLayout danmakuRoot;
    private RelativeLayout bottomLayout;
    private RelativeLayout danmakuContainer;
    private PlayPojo playData;
    private DanmakuContext danmakuContext;
    /**
     * Builds each BaseDanmaku from a text, a time and a self flag, using this fragment's context
     * and parser.
     */
    private DanmakuHelper danmakuFactory;
    /**
     * False until the first state 2 after creation or a reload, and it decides which branch
     * startDanmaku takes.
     */
    private boolean danmakuStarted;
    /**
     * Starts false, and each call to toggleInfoVisibility flips it before passing it to the info
     * view.
     */
    private boolean infoVisible;
    /**
     * Set in onAttach by a cast, so the host must be a VideoPlayerActivity or onAttach throws
     * ClassCastException.
     */
    private VideoPlayerActivity activity;
    private HeartbeatView likeView;
    /**
     * Kept so that onDestroy can cancel a pending list request.
     */
    private Subscription listSubscription;

    /**
     * Its override only builds an empty Danmakus. Items are added one at a time by loadDanmakuList
     * and sendDanmaku.
     */
    private BaseDanmakuParser danmakuParser = new BaseDanmakuParser()
    {
        @Override
        protected IDanmakus parse()
        {
            return new Danmakus();
        }
    };

    /**
     * Stays 0 until the first setState call. Only state 0 lets the list load, from setPlayData or
     * from the view callback prepared(). Any earlier setState, even a pause, moves state off 0, and
     * then neither path loads.
     */
    private int state = 0;

    /**
     * State numbers: 1 reloads the list, 2 starts, 3 pauses, 4 resumes, 5 restarts and 6 releases.
     * States 2, 4 and 5 also hide the keyboard. Any other number is only stored.
     */
    public void setState(int newState)
    {
        state = newState;
        switch (newState)
        {
            case 1:
                reloadDanmaku();
                break;
            case 2:
                startDanmaku();
                hideKeyboard();
                break;
            case 3:
                pauseDanmaku();
                break;
            case 4:
                resumeDanmaku();
                hideKeyboard();
                break;
            case 5:
                restartDanmaku();
                hideKeyboard();
                break;
            case 6:
                releaseDanmaku();
                break;
            default:
                break;
        }
    }

    private void reloadDanmaku()
    {
        // Cleared so the next state 2 takes the first branch of startDanmaku.
        danmakuStarted = false;
        loadDanmakuList();
    }

    private void startDanmaku()
    {
        // The first start after creation or a reload calls start(). Later starts act only while the
        // view is prepared and paused, and then they resume it and restart it.
        if (danmakuView != null && !danmakuStarted)
        {
            danmakuStarted = true;
            danmakuView.start();
        }
        else if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused())
        {
            resumeDanmaku();
            restartDanmaku();
        }
    }

    /**
     * Pause, resume and restart each check isPrepared, and pause and resume also check the paused
     * flag, so a repeated state or one that arrives too early does nothing.
     */
    private void pauseDanmaku()
    {
        if (danmakuView != null && danmakuView.isPrepared() && !danmakuView.isPaused())
        {
            danmakuView.pause();
        }
    }

    private void resumeDanmaku()
    {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused())
        {
            danmakuView.resume();
        }
    }

    private void restartDanmaku()
    {
        if (danmakuView != null && danmakuView.isPrepared())
        {
            // Seeking to 0 keeps the comments in step with a video that reopens from its start on
            // completion.
            danmakuView.seekTo(0L);
        }
    }

    private void releaseDanmaku()
    {
        if (danmakuView != null)
        {
            danmakuView.release();
            danmakuView = null;
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // bindViews must run first, because initDanmakuConfig sets the callback on, and prepares,
        // the view that bindViews finds.
        View v = inflater.inflate(R.layout.fragment_danmaku, container, false);
        bindViews(v);
        initDanmakuConfig();
        return v;
    }




    public void setPlayData(PlayPojo data)
    {
        playData = data;
        // Loads now if the view is already prepared. Otherwise the view callback prepared() loads
        // once playData is set.
        if (danmakuView.isPrepared() && state == 0)
        {
            setState(1);
        }
        // Needs onCreateView to have run, since the views are used directly. Height follows the
        // aspect ratio at screen width: 1280x720 on a 1080-wide screen gives 720/1280*1080 = 607.
        // The bottom bar checks follow the activity's applyPlayData, but only the height is
        // clamped here.
        int width = data.video.ext_info.width;
        int height = data.video.ext_info.height;
        danmakuContainer.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity());
        danmakuView.getLayoutParams().height = (int) (height * 1.0f / width * ScreenUtils.getScreenWidth(getActivity()));
        int screenheight = ScreenUtils.getScreenHeight(getActivity());
        bottomLayout.getLayoutParams().height = DensityUtils.dp2px(60.0F);
        if (NavigationBarUtils.hasNavBar(getActivity()))
        {
            screenheight = ScreenUtils.getScreenHeight(getActivity()) + NavigationBarUtils.getNavigationBarHeight(getActivity());
            bottomLayout.getLayoutParams().height = bottomLayout.getLayoutParams().height + NavigationBarUtils.getNavigationBarHeight(getActivity());
            if (danmakuView.getLayoutParams().height + bottomLayout.getLayoutParams().height > ScreenUtils.getScreenHeight(getActivity()) + NavigationBarUtils.getNavigationBarHeight(getActivity()))
            {
                bottomLayout.getLayoutParams().height = NavigationBarUtils.getNavigationBarHeight(getActivity());
            }
            if (danmakuView.getLayoutParams().height + bottomLayout.getLayoutParams().height > ScreenUtils.getScreenHeight(getActivity()))
            {
                bottomLayout.getLayoutParams().height = 0;
            }

        }
        else
        {
            if (danmakuView.getLayoutParams().height + bottomLayout.getLayoutParams().height > ScreenUtils.getScreenHeight(getActivity()))
            {
                bottomLayout.getLayoutParams().height = 0;
            }
        }
        if (danmakuView.getLayoutParams().height >= screenheight)
        {
            danmakuView.getLayoutParams().height = screenheight;
        }
        infoView.setVideoData(data);

    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        activity = (VideoPlayerActivity) context;
    }

    private void initDanmakuConfig()
    {
        // Keys are danmaku type numbers. Type 1 is limited to 5 lines, and overlap prevention is
        // on for types 1 and 5.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, new float[]{3})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(0.8f)
                .setScaleTextSize(1f)
                .setCacheStuffer(new SpannedCacheStuffer(), null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        danmakuFactory = new DanmakuHelper(getActivity(), danmakuContext, danmakuParser);
        // prepare() below fires this callback later, and the list loads here only if setPlayData
        // has already stored the data.
        danmakuView.setCallback(new DrawHandler.Callback()
        {

            @Override
            public void prepared()
            {
                if (playData != null && state == 0)
                {
                    setState(1);
                }
            }

            @Override
            public void updateTimer(DanmakuTimer timer)
            {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku)
            {

            }

            @Override
            public void drawingFinished()
            {

            }
        });
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);

    }

    private void bindViews(View v)
    {
        rootLayout = v.findViewById(R.id.root);
        danmakuRoot = v.findViewById(R.id.danmaku_root);
        danmakuView = v.findViewById(R.id.danmaku_view);
        infoView = v.findViewById(R.id.play_danmaku_info);
        sendButton = v.findViewById(R.id.danmaku_send);
        backButton = v.findViewById(R.id.danmaku_back);
        likeView = v.findViewById(R.id.px_play_like);
        bottomLayout = v.findViewById(R.id.play_bottom);
        danmakuContainer = v.findViewById(R.id.danmaku_rl);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        inputField = v.findViewById(R.id.danmaku_text);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // Returns true for every action, so the field consumes all editor actions, not
                // only send.
                if (actionId == EditorInfo.IME_ACTION_SEND)
                {
                    sendDanmaku();
                }
                return true;
            }
        });
        infoView.setDanmakuInfoListener(this);
        // The keyboard state drives the input bar, and hiding the bar also asks the activity to
        // resume.
        rootLayout.setOnSoftKeyboardListener(new KeyboardDetectorRelativeLayout.KeyboardListener()
        {
            @Override
            public void onKeyboardShown(int height)
            {
                showInputBar();
            }

            @Override
            public void onKeyboardHidden()
            {
                hideInputBar();
            }
        });
        // The input bar stays hidden until the keyboard shows.
        danmakuRoot.setVisibility(View.GONE);
        inputField.addTextChangedListener(new DanmakuTextWatcher());

    }

    public void toggleInfoVisibility()
    {
        if (infoView != null)
        {
            infoVisible = !infoVisible;
            infoView.setInfoVisible(infoVisible);
        }
    }

    private void addDanmaku(String text, long position, boolean self)
    {
        // Uses danmakuView without a null check, so it relies on the view not yet being released
        // by state 6.
        BaseDanmaku danmaku = danmakuFactory.createDanmaku(text, position, self);
        danmakuView.addDanmaku(danmaku);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // State 6 releases the danmaku view. After that, the state methods skip it, and a late list
        // is dropped with its request.
        setState(6);
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
    }


    private void loadDanmakuList()
    {

        // Both callers make sure playData is set before this runs. Each returned item is added at
        // its currentTime with self false.
        listSubscription = ApiClient.request(playData.danmaku.get, DanmakuInfoPojo.class).subscribe(new Subscriber<DanmakuInfoPojo>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable throwable)
            {
                // On failure only a toast is shown, and the layer keeps whatever it already holds.
                Toast.makeText(getActivity(), "弹幕获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(DanmakuInfoPojo o)
            {
                forwardDanmaku(o);
            }

            public void forwardDanmaku(DanmakuInfoPojo pojo)
            {
                for (DanmakuPojo danmaku : pojo.list)
                {
                    addDanmaku(danmaku.desc, danmaku.currentTime, false);
                }
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        // Back clears the draft and forces a resume, which lifts the forced pause set when the
        // keyboard opened.
        if (v == sendButton)
        {
            sendDanmaku();
        }
        else if (v == backButton)
        {
            inputField.setText("");
            activity.resumePlayback(true);
        }
    }

    private void sendDanmaku()
    {
        // Empty text shows a toast and leaves playback as it is. Otherwise the comment is drawn
        // locally as self at the current time, posted, the field is cleared, and playback resumes
        // by force.
        String inputText = inputField.getText().toString();
        if (!TextUtils.isEmpty(inputText))
        {
            addDanmaku(inputText, danmakuView.getCurrentTime(), true);
            DanmakuHelper.postDanmaku(playData.danmaku.send, inputText, danmakuView.getCurrentTime());
            inputField.setText("");
            activity.resumePlayback(true);

        }
        else
        {
            Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();

        }
    }
    @Override
    public void onInputRequested()
    {
        showKeyboard();
    }

    @Override
    public void onPauseRequested()
    {
        // Forced, so the resume without force in hideInputBar cannot restart playback afterwards.
        activity.pausePlayback(true);
    }

    @Override
    public void onDanmakuVisibilityChanged(boolean hide)
    {
        // Only shows or hides the layer; the comments already added stay in it.
        if (hide)
        {
            danmakuView.hide();
        }
        else
        {
            danmakuView.show();
        }
    }

    @Override
    public void onLikeClicked()
    {
        if (infoView!=null)
        {
            infoView.setLiked(true);
            if (likeView!=null)
            {
                likeView.startBeat();
            }

        }
    }

    private void hideKeyboard()
    {
        // States 2, 4 and 5 reach here, so each of them also ends in a resumePlayback(false) call
        // through hideInputBar.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

        }
        hideInputBar();
    }

    /**
     * Pauses playback by force before toggling the soft keyboard. The input bar itself appears
     * later, through the keyboard listener.
     */
    private void showKeyboard()
    {
        activity.pausePlayback(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * Colours the send button by whether the trimmed text is non-empty, while sendDanmaku checks
     * the untrimmed text.
     */
    class DanmakuTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (inputField.getText().toString().trim().length() > 0)
            {
                sendButton.setTextColor(getActivity().getResources().getColor(R.color.play_danmaku_send_fouch));
            }
            else
            {
                sendButton.setTextColor(getActivity().getResources().getColor(R.color.play_danmaku_send_normal));
            }
        }
    }

    public void showInputBar()
    {
        // A missing "size" reads as 0, which leaves the bar at its base height.
        SharedPreferences sharePre = getActivity().getSharedPreferences("in_put", Context.MODE_PRIVATE);
        int inputHeight = sharePre.getInt("size", 0);
        danmakuRoot.getLayoutParams().height = DensityUtils.dp2px(50.0F);
        danmakuRoot.setVisibility(View.VISIBLE);
        danmakuRoot.setFocusable(true);
        danmakuRoot.requestFocus();
        // The bar grows only while its base height is at or below the stored size. A 150px base
        // with size 600 gives height 750 and 600px of bottom padding.
        if (danmakuRoot.getLayoutParams().height <= inputHeight)
        {
            danmakuRoot.getLayoutParams().height = danmakuRoot.getLayoutParams().height + inputHeight;
            danmakuRoot.setPadding(0,0,0,inputHeight);
        }
    }


    public void hideInputBar()
    {
        SharedPreferences sharePre = getActivity().getSharedPreferences("in_put", Context.MODE_PRIVATE);
        int inputHeight = sharePre.getInt("size", 0);
        // Undoes that growth only when the height is greater than the size. With size 0 the height
        // stays the same and only the padding and visibility change.
        if (danmakuRoot.getLayoutParams().height > inputHeight)
        {
            danmakuRoot.getLayoutParams().height = danmakuRoot.getLayoutParams().height - inputHeight;
            danmakuRoot.setPadding(0,0,0,0);
        }
        danmakuRoot.clearFocus();
        danmakuRoot.setVisibility(View.GONE);
        // Not forced, so after a forced pause from the keyboard or a pause request this call
        // leaves the video stopped.
        activity.resumePlayback(false);


    }



}
