package com.jalmelio.video.presentation.play.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The player's buffer bar. */
public class PlayProgressBar extends ProgressBar {

    /**
     * A ProgressBar subclass with only the inflating constructor; all of its behaviour is
     * ProgressBar's.
     */
    public PlayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
