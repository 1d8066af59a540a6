// Working replacement for the freedrawview library's path listener (shrunk name e).
package com.rm.freedrawview;

public interface e {
    /** A path was finished (finger lifted). */
    void a();

    /** A new path was started (finger put down). */
    void b();
}
