/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt): its screens open only when the licence is granted, and the licence stand-in always refuses. */
package com.duanqu.qupaicustomui;

public class C {

    /** What the user is making: "Record", "Import" or "Picture". */
    public static String operationVideo;
}
