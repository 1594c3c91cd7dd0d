/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt): its screens open only when the licence is granted, and the licence stand-in always refuses. */
package com.duanqu.qupaicustomui.editor.custom;

public class CustomEditorUtils {

    /** Copies the editor's bundled resources; the stand-in engine has none. */
    public static void doCopy() {
    }
}
