/*
 * A drawn on/off switch: isOpen holds the state, and onDraw paints a rounded track and a white
 * knob from it. A touch release goes through performClick, which flips the state, redraws and
 * notifies the listener.
 */
package com.velviro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关：点击切换开/关并回调 SlideListener；setState 只改变显示，不回调
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private static final int COLOR_OPEN = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_CLOSE = Color.rgb(0xCC, 0xCC, 0xCC);

    /**
     * Paint and rect are reused on every draw so that onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOpen;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view keeps getting the gesture; only ACTION_UP toggles.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        isOpen = !isOpen;
        invalidate();
        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
        // super.performClick also runs any OnClickListener, after the SlideListener has been told.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 52 × 30 dp scaled by density, so density 2 asks for 104 × 60 px; resolveSize
        // lets an exact or smaller limit from the parent take precedence.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        paint.setColor(isOpen ? COLOR_OPEN : COLOR_CLOSE);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is half the height minus 3 px, and it sits at the right end when open.
        // For a 104 × 60 view, the centre is at x 74 when open or 30 when closed, at y 30, with
        // radius 27.
        float cx = isOpen ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 3, paint);
    }
}
