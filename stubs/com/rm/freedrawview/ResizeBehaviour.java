// Working replacement for the freedrawview library's resize-behaviour enum: only the value this
// app uses.
package com.rm.freedrawview;

/**
 * Only CROP exists in this stub; the library also has CLEAR and FIT_XY.
 */
public enum ResizeBehaviour {
    /** On a size change the drawing stays where it is; what falls outside the view is cut off. */
    CROP
}
