/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here): names as the app calls them. */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

/** Danmaku settings. The stand-in keeps the scroll speed and text scale; the others are accepted. */
public class DanmakuContext {

    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    public DanmakuContext a(int style, float[] values) {
        return this;
    }

    public DanmakuContext a(boolean enabled) {
        return this;
    }

    public DanmakuContext b(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return this;
    }

    public DanmakuContext a(float scaleTextSize) {
        this.scaleTextSize = scaleTextSize;
        return this;
    }

    public DanmakuContext a(i cacheStuffer, Object proxy) {
        return this;
    }

    public DanmakuContext a(Map<Integer, Integer> maxLines) {
        return this;
    }

    public DanmakuContext b(Map<Integer, Boolean> overlapping) {
        return this;
    }
}
