/*
 * Stand-in for AnimShopButton (com.mcxtzhang.lib): only what this app's screens call, written from
 * those callers. A row of "-", the count and "+" (the "-" and the count hide while the count is
 * 0). A tap on "+" / "-" goes through onAddClick / onDelClick, which change the count within
 * 0..maxCount and tell the listener.
 */
package com.mcxtzhang.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnimShopButton extends LinearLayout {

    protected int mCount;
    protected int mMaxCount = Integer.MAX_VALUE;
    protected IOnAddDelListener mOnAddDelListener;
    /** 加、减圆圈的半径与两圆之间的距离（px） */
    protected int mRadius;
    protected int mGapBetweenCircle;
    private final TextView mDelView;
    private final TextView mCountView;
    private final TextView mAddView;

    public AnimShopButton(Context context) {
        this(context, null);
    }

    public AnimShopButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimShopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = (int) (11 * density + 0.5f);
        mGapBetweenCircle = (int) (34 * density + 0.5f);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mDelView = circle("-");
        mCountView = new TextView(context);
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setTextColor(Color.BLACK);
        mAddView = circle("+");
        addView(mDelView, new LayoutParams(2 * mRadius, 2 * mRadius));
        addView(mCountView, new LayoutParams(mGapBetweenCircle, LayoutParams.WRAP_CONTENT));
        addView(mAddView, new LayoutParams(2 * mRadius, 2 * mRadius));
        mDelView.setOnClickListener(v -> onDelClick());
        mAddView.setOnClickListener(v -> onAddClick());
        setCount(0);
    }

    private TextView circle(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        // This fills the whole square view with orange. The library draws the "+" and "-" as round
        // buttons on its own canvas.
        tv.setBackgroundColor(Color.rgb(0xFF, 0xA5, 0x00));
        return tv;
    }

    /** 点击“+” */
    protected void onAddClick() {
        if (mCount < mMaxCount) {
            setCount(mCount + 1);
            if (mOnAddDelListener != null) {
                mOnAddDelListener.onAddSuccess(mCount);
            }
        } else if (mOnAddDelListener != null) {
            mOnAddDelListener.onAddFailed(mCount, IOnAddDelListener.FailType.COUNT_MAX);
        }
    }

    /** 点击“-” */
    protected void onDelClick() {
        if (mCount > 0) {
            setCount(mCount - 1);
            if (mOnAddDelListener != null) {
                mOnAddDelListener.onDelSuccess(mCount);
            }
        } else if (mOnAddDelListener != null) {
            mOnAddDelListener.onDelFaild(mCount, IOnAddDelListener.FailType.COUNT_MIN);
        }
    }

    public int getCount() {
        return mCount;
    }

    public AnimShopButton setCount(int count) {
        mCount = count;
        mCountView.setText(String.valueOf(count));
        // The "-" and the count appear or hide at once here. The library animates the "-" rolling
        // in and out.
        mDelView.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
        mCountView.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
        return this;
    }

    public AnimShopButton setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public AnimShopButton setOnAddDelListener(IOnAddDelListener onAddDelListener) {
        mOnAddDelListener = onAddDelListener;
        return this;
    }

    public int getRadius() {
        return mRadius;
    }

    public int getGapBetweenCircle() {
        return mGapBetweenCircle;
    }
}
