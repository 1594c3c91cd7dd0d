/*
 * Vertical layout inflated from view_danmaku_info. It shows the title, with the author's name on a
 * second line, and routes clicks on its four controls to one listener. The danmaku switch keeps
 * its own hidden flag, flipping the flag and its label before telling the listener. The like
 * control only reports the click; the owner sets the liked look through setLiked.
 */
package com.jalmelio.video.presentation.play.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.video.presentation.play.pojo.PlayPojo;
import com.poxiao.video.R;

/** The video's title and author, and the input, pause, danmaku switch and like controls. */
public class DanmakuInfoView extends LinearLayout implements View.OnClickListener {

    public interface DanmakuInfoListener {
        void onInputRequested();

        void onPauseRequested();

        void onDanmakuVisibilityChanged(boolean hide);

        void onLikeClicked();
    }

    private final TextView infoText;
    private final TextView switchView;
    private final TextView likeView;
    private DanmakuInfoListener listener;
    /**
     * Starts false, so danmaku count as shown until the first switch click.
     */
    private boolean danmakuHidden;

    public DanmakuInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_danmaku_info, this);
        infoText = findViewById(R.id.info_text);
        switchView = findViewById(R.id.info_switch);
        likeView = findViewById(R.id.info_like);
        findViewById(R.id.info_input).setOnClickListener(this);
        findViewById(R.id.info_pause).setOnClickListener(this);
        switchView.setOnClickListener(this);
        likeView.setOnClickListener(this);
    }

    public void setDanmakuInfoListener(DanmakuInfoListener listener) {
        this.listener = listener;
    }

    public void setVideoData(PlayPojo data) {
        // Without an author only the title appears. With one, title "Clip" and author "News" give
        // "Clip", a newline, then "@News".
        infoText.setText(data.video.title + (data.video.author != null ? "\n@" + data.video.author.name : ""));
    }

    public void setInfoVisible(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLiked(boolean like) {
        // The selected state drives any state-list background, and the text switches between the
        // liked and unliked labels.
        likeView.setSelected(like);
        likeView.setText(like ? "已赞" : "赞");
    }

    @Override
    public void onClick(View v) {
        // With no listener every click is ignored, the switch included, so the hidden flag and its
        // label stay as they are.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.info_input) {
            listener.onInputRequested();
        } else if (id == R.id.info_pause) {
            listener.onPauseRequested();
        } else if (id == R.id.info_switch) {
            danmakuHidden = !danmakuHidden;
            switchView.setText(danmakuHidden ? "弹幕 关" : "弹幕 开");
            listener.onDanmakuVisibilityChanged(danmakuHidden);
        } else if (id == R.id.info_like) {
            listener.onLikeClicked();
        }
    }
}
