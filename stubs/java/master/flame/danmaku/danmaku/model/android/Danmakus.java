/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here). */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/** The danmaku collection. */
public class Danmakus extends java.util.ArrayList<BaseDanmaku> implements IDanmakus {
}
