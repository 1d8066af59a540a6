// Working replacement for the AVLoadingIndicatorView library's view: only the members this app
// calls (setVisibility, inherited). It is the platform's indeterminate spinner.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indicator style attributes are ignored here, unlike in the library.
        setIndeterminate(true);
    }
}
