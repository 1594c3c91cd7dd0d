/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here): names as the app calls them. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.a.c;
import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;
import master.flame.danmaku.danmaku.model.m;

/**
 * Keeps the items and draws each one's text moving right to left across the view from its time
 * on. Its clock runs from prepare; pause, resume and seek move it.
 */
public class DanmakuView extends View {

    private static final long DURATION = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final f timer = new f();
    private c.a_2 callback;
    private DanmakuContext context;
    private m danmakus;
    private boolean prepared;
    private boolean paused;
    private boolean shown = true;
    private long base;
    private long pausedAt;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(c.a_2 callback) {
        this.callback = callback;
    }

    /** Prepares with the parser's items, then calls the callback's b(). */
    public void a(a_2 parser, DanmakuContext context) {
        this.context = context;
        danmakus = parser.b();
        base = SystemClock.uptimeMillis();
        prepared = true;
        if (callback != null) {
            callback.b();
        }
        invalidate();
    }

    /** Drawing cache; the stand-in draws directly. */
    public void a(boolean enabled) {
    }

    /** Starts from time 0. */
    public void l() {
        paused = false;
        a(Long.valueOf(0));
    }

    public boolean g() {
        return prepared;
    }

    public boolean j() {
        return paused;
    }

    /** Pause. */
    public void h() {
        pausedAt = getCurrentTime();
        paused = true;
    }

    /** Resume. */
    public void i() {
        paused = false;
        a(Long.valueOf(pausedAt));
    }

    /** Seek to ms. */
    public void a(Long ms) {
        pausedAt = ms;
        base = SystemClock.uptimeMillis() - ms;
        invalidate();
    }

    /** Release. */
    public void e() {
        prepared = false;
        danmakus = null;
    }

    /** Hide the danmaku. */
    public void m() {
        shown = false;
        invalidate();
    }

    /** Show the danmaku. */
    public void n() {
        shown = true;
        invalidate();
    }

    /** Add an item. */
    public void a(d danmaku) {
        danmakus.add(danmaku);
        invalidate();
    }

    public long getCurrentTime() {
        return paused || !prepared ? pausedAt : SystemClock.uptimeMillis() - base;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!prepared || !shown) {
            return;
        }
        long now = getCurrentTime();
        long duration = (long) (DURATION / context.scrollSpeedFactor);
        for (int index = 0; index < danmakus.size(); index++) {
            d item = danmakus.get(index);
            long age = now - item.time;
            if (age < 0 || age > duration) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(item.textSize * context.scaleTextSize);
            paint.setColor(item.textColor);
            float width = paint.measureText(item.text);
            float x = getWidth() - (getWidth() + width) * age / duration;
            int lines = Math.max(1, (int) (getHeight() / (paint.getTextSize() * 1.5f)));
            float y = (index % lines + 1) * paint.getTextSize() * 1.5f;
            canvas.drawText(item.text, x, y, paint);
            if (item.borderColor != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(item.borderColor);
                canvas.drawRect(x - 4, y - paint.getTextSize(), x + width + 4, y + paint.getTextSize() / 3, paint);
            }
        }
        if (callback != null) {
            timer.a = now;
            callback.a(timer);
        }
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
