// Working replacement for the freedrawview library's undo/redo count listener (shrunk name f).
package com.rm.freedrawview;

public interface f {
    void a(int undoCount);

    void b(int redoCount);
}
