// Working replacement for the crystalrangeseekbar library's final-value listener: told the value
// when the finger lets go of the bar.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
