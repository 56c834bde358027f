// Stand-in for Android-PullToRefresh (vendored as com.velviro.android.pulltorefresh.library): only what this app's screens call, written from those callers.
package com.velviro.android.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 包住一个可滚动的 View(getRefreshableView). 在其顶端下拉、底端上拉时,
 * 若 Mode 允许且不在刷新中, 记下方向(getCurrentMode)并回调 OnRefreshListener.onRefresh; onRefreshComplete 结束刷新.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;

    private float mDownY;
    private boolean mDownAtStart;
    private boolean mDownAtEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * Mode comes only from setMode; the ptrMode XML attribute, which the library reads from attrs,
     * is ignored here.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 刷新开始/结束时显示或隐藏提示, 方向见 getCurrentMode */
    protected abstract void updateIndicator(boolean refreshing);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** 当前(或上一次)刷新的方向: PULL_FROM_START 或 PULL_FROM_END */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        updateIndicator(false);
    }

    private void startRefresh(Mode direction) {
        if (mRefreshing || (mMode != direction && mMode != Mode.BOTH)) {
            return;
        }
        mRefreshing = true;
        mCurrentMode = direction;
        updateIndicator(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * Refresh starts only when the finger lifts after moving more than 60dp from a touch-down at
     * the very start or end; unlike the library, no loading view follows the finger during the
     * drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDownAtStart = !mRefreshableView.canScrollVertically(-1);
            mDownAtEnd = !mRefreshableView.canScrollVertically(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            float distance = 60 * getResources().getDisplayMetrics().density;
            if (mDownAtStart && dy > distance) {
                startRefresh(Mode.PULL_FROM_START);
            } else if (mDownAtEnd && dy < -distance) {
                startRefresh(Mode.PULL_FROM_END);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
