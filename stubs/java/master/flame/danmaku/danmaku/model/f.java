/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here): names as the app calls them. */
package master.flame.danmaku.danmaku.model;

/** The danmaku view's timer: a is the current time in ms. */
public class f {

    public long a;
}
