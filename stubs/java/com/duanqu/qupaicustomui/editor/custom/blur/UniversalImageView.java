/* Stand-in for the QuPai video SDK's image helpers (not served here). */
package com.duanqu.qupaicustomui.editor.custom.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.duanqu.qupaicustomui.dao.UniversalImagePOJO;

import java.io.InputStream;
import java.net.URL;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Loads an image from its url in the background and shows it, blurred once setImageBlur is called. */
public class UniversalImageView extends ImageView {

    private String url;
    private Bitmap bitmap;
    private boolean blur;

    public UniversalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(UniversalImagePOJO data) {
        setImageUrl(data.url);
    }

    public void setImageUrl(final String url) {
        this.url = url;
        Observable.fromCallable(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(loaded -> {
            if (loaded != null && url.equals(this.url)) {
                bitmap = loaded;
                show();
            }
        }, error -> Log.w("UniversalImageView", "loading " + url + " failed", error));
    }

    public void setImageBlur() {
        blur = true;
        if (bitmap != null) {
            show();
        }
    }

    private void show() {
        setImageBitmap(blur ? FastBlur.blur(bitmap, 12, false) : bitmap);
    }
}
