/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here). */
package master.flame.danmaku.danmaku.model;

/** The danmaku view's timer, in ms. */
public class DanmakuTimer {

    public long currMillisecond;
}
