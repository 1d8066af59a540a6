// Working replacement for the countdownview library's CountDownView: only the members this app
// calls. A TextView showing the time left as HH:MM:SS, counting down on the main looper and
// stopping at 00:00:00.
package com.alexfu.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountDownView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private long startDuration;
    private long remaining;
    /** elapsedRealtime at which the count reaches 0; meaningful only while running. */
    private long endTime;
    private boolean running;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    /** Sets the time to count down from, in milliseconds; stops a running count. */
    public void setStartDuration(long millis) {
        stop();
        startDuration = Math.max(0, millis);
        remaining = startDuration;
        show();
    }

    /** Start, or resume after a stop. */
    public void start() {
        if (running || remaining <= 0) {
            return;
        }
        running = true;
        endTime = SystemClock.elapsedRealtime() + remaining;
        update();
    }

    /** Reset: stops and goes back to the start duration. */
    public void reset() {
        stop();
        remaining = startDuration;
        show();
    }

    /** Stop: pauses, keeping the time left. */
    public void stop() {
        if (running) {
            remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
            running = false;
        }
        handler.removeCallbacks(tick);
        show();
    }

    private void update() {
        remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
        show();
        if (remaining == 0) {
            running = false;
            return;
        }
        // Next tick when the shown second changes.
        long delay = remaining % 1000;
        handler.postDelayed(tick, delay == 0 ? 1000 : delay);
    }

    private void show() {
        // Whole seconds, rounded up, so 00:00:00 appears only when the time is over.
        long seconds = (remaining + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
    }
}
