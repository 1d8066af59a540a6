// Working replacement for the crystalrangeseekbar library's CrystalSeekbar: only the members this
// app calls. A platform SeekBar for the paint pen width, reporting whole numbers (Integer) from
// 1 to 100 px, starting at the pen's initial 12 px.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

public class CrystalSeekbar extends SeekBar {

    /**
     * The range 1 to 100 and the start 12 are fixed here and the layout's attributes are ignored,
     * while the library's CrystalSeekbar reads its min, max and start values from them.
     */
    private static final int MIN = 1;
    private static final int MAX = 100;
    private static final int START = 12;

    private OnSeekbarChangeListener changeListener;
    private OnSeekbarFinalValueListener finalValueListener;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Progress runs 0..MAX-MIN; the value reported is progress + MIN.
        setMax(MAX - MIN);
        setProgress(START - MIN);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (changeListener != null) {
                    changeListener.valueChanged(value());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (finalValueListener != null) {
                    finalValueListener.finalValue(value());
                }
            }
        });
    }

    private Integer value() {
        return Integer.valueOf(getProgress() + MIN);
    }

    /** Also reports the current value at once, so the caller's label shows it. */
    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
        if (listener != null) {
            listener.valueChanged(value());
        }
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }
}
