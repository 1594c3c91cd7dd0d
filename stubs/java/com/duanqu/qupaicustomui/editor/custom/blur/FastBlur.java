/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt). */
package com.duanqu.qupaicustomui.editor.custom.blur;

import android.graphics.Bitmap;

/** A box blur of the given radius, across then down. */
public class FastBlur {

    /** Blurs bitmap itself when reuse is set, else a mutable copy; null for a radius under 1. */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean reuse) {
        if (radius < 1) {
            return null;
        }
        Bitmap result = reuse ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, h, w, 1, w, radius);
        pass(pixels, w, h, w, 1, radius);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours within radius along lines of length len. */
    private static void pass(int[] pixels, int lines, int len, int step, int lineStep, int radius) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
