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

    /** Danmaku style and its values. */
    public DanmakuContext a(int style, float[] values) {
        return this;
    }

    /** Merging of duplicates. */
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

    /** Cache stuffer and its proxy. */
    public DanmakuContext a(i cacheStuffer, Object proxy) {
        return this;
    }

    /** Maximum lines by type. */
    public DanmakuContext a(Map<Integer, Integer> maxLines) {
        return this;
    }

    /** Overlapping by type. */
    public DanmakuContext b(Map<Integer, Boolean> overlapping) {
        return this;
    }
}
