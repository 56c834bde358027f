// Stand-in for the cundong RecyclerView header/footer library (com.cundong.recyclerview): only what ShopListActivity calls, written from that caller.
package com.cundong.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可下拉刷新的 RecyclerView: 在列表顶端下拉(或调用 setRefreshing(true))时回调 LoadingListener.onRefresh,
 * 刷新中在顶部显示提示文字, refreshComplete 结束刷新.
 */
public class CustRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();
    }

    private LoadingListener mLoadingListener;
    private boolean mRefreshing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mDownY;
    private boolean mDownAtTop;

    public CustRecyclerView(Context context) {
        this(context, null);
    }

    public CustRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** 此替身只显示文字提示, 不用进度样式 */
    public void setRefreshProgressStyle(int style) {
    }

    /** 此替身只显示文字提示, 不用下拉箭头图 */
    public void setArrowImageView(int resId) {
    }

    /** true: 开始刷新并回调 onRefresh(已在刷新时不重复); false: 同 refreshComplete */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshComplete();
        } else if (!mRefreshing) {
            mRefreshing = true;
            invalidate();
            if (mLoadingListener != null) {
                mLoadingListener.onRefresh();
            }
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDownAtTop = !canScrollVertically(-1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && mDownAtTop && ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRefreshing) {
            canvas.drawText("正在刷新...", getWidth() / 2f, mPaint.getTextSize() * 1.5f, mPaint);
        }
    }
}
