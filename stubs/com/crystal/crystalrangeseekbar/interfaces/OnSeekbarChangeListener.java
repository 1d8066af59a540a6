// Working replacement for the crystalrangeseekbar library's change listener: told each value while
// the bar moves.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
