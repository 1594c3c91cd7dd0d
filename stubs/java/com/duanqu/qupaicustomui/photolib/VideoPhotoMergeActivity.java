/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt): its screens open only when the licence is granted, and the licence stand-in always refuses. */
package com.duanqu.qupaicustomui.photolib;

import com.duanqu.qupaicustomui.SdkActivity;

public class VideoPhotoMergeActivity extends SdkActivity {
}
