/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here). */
package master.flame.danmaku.danmaku.model.android;

/** A text cache stuffer; the stand-in draws text directly. */
public class SpannedCacheStuffer {
}
