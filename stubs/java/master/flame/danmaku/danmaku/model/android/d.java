/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here): names as the app calls them. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.m;

/** The danmaku collection. */
public class d extends java.util.ArrayList<master.flame.danmaku.danmaku.model.d> implements m {
}
