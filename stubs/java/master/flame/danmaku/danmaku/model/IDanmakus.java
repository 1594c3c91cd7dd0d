/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here). */
package master.flame.danmaku.danmaku.model;

/** A collection of danmaku items. */
public interface IDanmakus extends java.util.List<BaseDanmaku> {
}
