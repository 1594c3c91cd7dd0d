/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here). */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Keeps the items and draws each one's text moving right to left across the view from its time
 * on. Its clock runs from prepare; pause, resume and seek move it.
 */
public class DanmakuView extends View {

    private static final long DURATION = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private IDanmakus danmakus;
    private boolean prepared;
    private boolean paused;
    private boolean shown = true;
    private long base;
    private long pausedAt;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Prepares with the parser's items, then calls the callback's prepared(). */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        danmakus = parser.getDanmakus();
        base = SystemClock.uptimeMillis();
        prepared = true;
        if (callback != null) {
            // Calls prepared() at once on the calling thread, whereas the library prepares in the
            // background and calls it later.
            callback.prepared();
        }
        invalidate();
    }

    /** The stand-in draws directly. */
    public void enableDanmakuDrawingCache(boolean enabled) {
    }

    /** Starts from time 0. */
    public void start() {
        paused = false;
        seekTo(0L);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        pausedAt = getCurrentTime();
        paused = true;
    }

    public void resume() {
        paused = false;
        seekTo(pausedAt);
    }

    public void seekTo(Long ms) {
        pausedAt = ms;
        base = SystemClock.uptimeMillis() - ms;
        invalidate();
    }

    public void release() {
        prepared = false;
        danmakus = null;
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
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
        // Every item scrolls right to left in a row picked by its index modulo the rows that fit,
        // unlike the library, which places items by type and avoids overlaps.
        for (int index = 0; index < danmakus.size(); index++) {
            BaseDanmaku item = danmakus.get(index);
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
        // Only updateTimer is called here; danmakuShown and drawingFinished, which the library
        // calls, never fire in this stub.
        if (callback != null) {
            timer.currMillisecond = now;
            callback.updateTimer(timer);
        }
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
