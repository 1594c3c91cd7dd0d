/*
 * ImageView that becomes visible, pulses about its centre and hides itself again when the pulse
 * ends.
 */
package com.jalmelio.video.presentation.play.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** The like mark: it shows and beats twice. */
public class HeartbeatView extends ImageView {

    public HeartbeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startBeat() {
        setVisibility(View.VISIBLE);
        // Pivots at half the view's own width and height make it scale about its centre, from 100%
        // to 130%.
        ScaleAnimation beat = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        beat.setDuration(200);
        // Three repeats in reverse mode make four 200 ms runs (grow, shrink, grow, shrink), so two
        // beats in 800 ms, ending at normal size.
        beat.setRepeatCount(3);
        beat.setRepeatMode(Animation.REVERSE);
        beat.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Invisible rather than gone, so the view keeps its place in the layout.
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(beat);
    }
}
