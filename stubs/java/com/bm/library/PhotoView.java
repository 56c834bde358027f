/*
 * Stand-in for PhotoView (com.bm.library): only what this app's screens call, written from those
 * callers. A plain ImageView; enable() (zoom gestures) does nothing here.
 */
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 开启缩放：此替身不做手势缩放 */
    public void enable() {
    }
}
