/*
 * An ImageView with no added behaviour, plus a static dp-to-pixel converter.
 */
package com.jalmelio.video.common.view.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BubbleImageView extends ImageView {

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds 0.5 before truncating so the result rounds: 3 dp at density 1.5 is 4.5, plus 0.5 is
     * 5.0, giving 5.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
