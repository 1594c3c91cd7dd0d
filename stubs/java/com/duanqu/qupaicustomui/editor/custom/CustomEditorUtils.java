/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt). */
package com.duanqu.qupaicustomui.editor.custom;

public class CustomEditorUtils {

    /** Copies the editor's bundled resources; the stand-in engine has none. */
    public static void doCopy() {
    }
}
