/* Stand-in for the DanmakuFlameMaster danmaku renderer (not served here). */
package master.flame.danmaku.danmaku.model;

/** One danmaku item: its text, shown from `time` ms on. A non-zero borderColor draws a border. */
public class BaseDanmaku {

    public String text;
    public long time;
    public float textSize;
    public int textColor;
    public int borderColor;
}
