/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here): names as the app calls them. */
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.m;

/** A danmaku parser: a() parses the source into a collection, once. */
public abstract class a_2 {

    private m danmakus;

    protected abstract m a();

    public m b() {
        if (danmakus == null) {
            danmakus = a();
        }
        return danmakus;
    }
}
