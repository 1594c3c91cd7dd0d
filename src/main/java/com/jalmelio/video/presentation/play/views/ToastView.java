/*
 * LinearLayout whose show and hide only switch its visibility; hide uses GONE, so the hint takes
 * no layout space while hidden.
 */
package com.jalmelio.video.presentation.play.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A hint shown over the player. */
public class ToastView extends LinearLayout {

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
