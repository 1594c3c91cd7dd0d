/* Stand-in for the QuPai video SDK (not served here; an engine, not rebuilt). */
package com.duanqu.qupaicustomui.engine.session;

/** The engine's session factory; the stand-in engine needs no session. */
public class VideoSessionClientFactoryImpl {
}
