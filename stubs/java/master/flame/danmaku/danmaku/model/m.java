/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here): names as the app calls them. */
package master.flame.danmaku.danmaku.model;

/** A collection of danmaku items. */
public interface m extends java.util.List<d> {
}
