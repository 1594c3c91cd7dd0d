/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt). */
package com.duanqu.qupaicustomui.photocompose.render;

import com.duanqu.qupaicustomui.engine.session.VideoSessionClientFactoryImpl;
import com.duanqu.qupaicustomui.SdkActivity;

public class PhotoProgressActivity extends SdkActivity {

    public static class Request extends SdkActivity.Request {

        public Request(VideoSessionClientFactoryImpl factory, Object options) {
            super(PhotoProgressActivity.class);
        }
    }
}
