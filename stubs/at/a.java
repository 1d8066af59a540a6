// Working replacement for the crystalrangeseekbar library's change listener (shrunk name at.a):
// told each value while the bar moves.
package at;

public interface a {
    void a(Number value);
}
