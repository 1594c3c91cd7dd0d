/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt). */
package com.duanqu.qupaicustomui.photolib;

import com.duanqu.qupaicustomui.SdkActivity;

public class VideoPhotoMergeActivity extends SdkActivity {
}
