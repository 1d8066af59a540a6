// Working replacement for the crystalrangeseekbar library's CrystalSeekbar: only the members this
// app calls. A platform SeekBar for the paint pen width, reporting whole numbers (Integer) from
// 1 to 100 px, starting at the pen's initial 12 px.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CrystalSeekbar extends SeekBar {

    private static final int MIN = 1;
    private static final int MAX = 100;
    private static final int START = 12;

    private at.a changeListener;
    private at.b finalValueListener;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Progress runs 0..MAX-MIN; the value reported is progress + MIN.
        setMax(MAX - MIN);
        setProgress(START - MIN);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (changeListener != null) {
                    changeListener.a(value());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (finalValueListener != null) {
                    finalValueListener.a(value());
                }
            }
        });
    }

    private Integer value() {
        return Integer.valueOf(getProgress() + MIN);
    }

    /** Also reports the current value at once, so the caller's label shows it. */
    public void setOnSeekbarChangeListener(at.a listener) {
        changeListener = listener;
        if (listener != null) {
            listener.a(value());
        }
    }

    public void setOnSeekbarFinalValueListener(at.b listener) {
        finalValueListener = listener;
    }
}
