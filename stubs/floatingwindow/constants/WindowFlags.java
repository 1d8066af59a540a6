/*
 * Stand-in for the floating-window library the app was built on (its window flags). Only the
 * flags the tools pass.
 */
package floatingwindow.constants;

public class WindowFlags {
    /** Decoration: a title bar with icon, title, drop-down menu, hide and close. */
    public static final int DECORATION = 1;
    /** Dragging the body moves the window. */
    public static final int BODY_MOVE = 1 << 1;
    /** The title bar offers a hide button. */
    public static final int HIDE = 1 << 2;
    /** A touch brings the window in front of the others. */
    public static final int BRING_TO_FRONT = 1 << 3;
    /** The window is kept inside the screen. */
    public static final int KEEP_ON_SCREEN = 1 << 4;
    /** Two fingers resize the window, down to its minimum size. */
    public static final int PINCH_RESIZE = 1 << 5;
}
