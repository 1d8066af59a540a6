// Working replacement for the crystalrangeseekbar library's final-value listener (shrunk name
// at.b): told the value when the finger lets go of the bar.
package at;

public interface b {
    void a(Number value);
}
