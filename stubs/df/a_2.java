/*
 * Stand-in for the floating-window library the app was built on (its window flags, under the
 * shrunk names the app's code uses). Only the flags the tools pass.
 */
package df;

public class a_2 {
    /** Decoration: a title bar with icon, title, drop-down menu, hide and close. */
    public static int a = 1;
    /** Dragging the body moves the window. */
    public static int f = 1 << 1;
    /** The title bar offers a hide button. */
    public static int g = 1 << 2;
    /** A touch brings the window in front of the others. */
    public static int i = 1 << 3;
    /** The window is kept inside the screen. */
    public static int j = 1 << 4;
    /** Two fingers resize the window, down to its minimum size. */
    public static int l = 1 << 5;
}
