// Working replacement for the freedrawview library's path listener.
package com.rm.freedrawview;

public interface PathDrawnListener {
    /** A path was finished (finger lifted). */
    void onNewPathDrawn();

    /** A new path was started (finger put down). */
    void onPathStart();
}
