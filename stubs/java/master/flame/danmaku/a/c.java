/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here): names as the app calls them. */
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;

/** The danmaku view's controller; a_2 is its callback. */
public interface c {

    interface a_2 {
        /** The view is prepared. */
        void b();

        /** The view's timer moved. */
        void a(f timer);

        /** An item was shown. */
        void a(d danmaku);

        /** Drawing finished. */
        void a();
    }
}
