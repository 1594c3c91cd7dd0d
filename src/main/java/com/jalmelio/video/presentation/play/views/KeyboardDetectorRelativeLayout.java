/*
 * Layout that remembers the tallest height it has had and treats a shrink beyond a quarter of that
 * height as the keyboard showing. Each shown report also saves the height to preferences. The
 * first resize back within that margin reports the keyboard hidden.
 */
package com.jalmelio.video.presentation.play.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tells when the soft keyboard shows or hides, from this layout shrinking by more than a quarter
 * of its full height. The keyboard height is stored as "size" in preferences "in_put".
 */
public class KeyboardDetectorRelativeLayout extends RelativeLayout {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    private KeyboardListener listener;
    private int fullHeight;
    private boolean keyboardShown;

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only ever grows, so it holds the tallest size seen, which is normally the size before
        // any keyboard appeared.
        fullHeight = Math.max(fullHeight, h);
        int keyboardHeight = fullHeight - h;
        // With a 1920 px full height, shrinking to 1100 px is 820 px, over 480, so the keyboard
        // counts as shown; shrinking to 1700 px (220 px) does not.
        if (keyboardHeight > fullHeight / 4) {
            getContext().getSharedPreferences("in_put", Context.MODE_PRIVATE).edit().putInt("size", keyboardHeight).apply();
            keyboardShown = true;
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        } else if (keyboardShown) {
            // The flag makes hidden fire once per show, not on every small resize.
            keyboardShown = false;
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
}
