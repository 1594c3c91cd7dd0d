/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt). */
package com.duanqu.qupaicustomui;

public class C {

    /** What the user is making: "Record", "Import" or "Picture". */
    public static String operationVideo;
}
