// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh): only what this app's screens call, written from those callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * 包住布局里唯一的内容子 View: 上方放刷新头部, 下方放加载底部(各自只在刷新/加载时显示).
 * 在内容顶端下拉(或调用 autoRefresh)触发 onRefresh, 在内容底端上拉触发 onLoadmore.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private OnRefreshLoadmoreListener mListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadmoreFinished;

    // 手势: 按下时内容是否已在顶端/底端, 以及按下的位置
    private float mDownY;
    private boolean mDownAtTop;
    private boolean mDownAtBottom;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            mContent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        mHeader = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        mFooter = sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        mHeader.getView().setVisibility(GONE);
        mFooter.getView().setVisibility(GONE);
        addView(mHeader.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mFooter.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mListener = listener;
    }

    /** 开始刷新(与用户在顶端下拉相同), 正在刷新或加载时不做任何事 */
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        if (mHeader != null) {
            mHeader.onStartRefresh();
            mHeader.getView().setVisibility(VISIBLE);
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        }
        return true;
    }

    /** 开始加载更多(用户在底端上拉时), 正在刷新/加载或已没有更多数据时不做任何事 */
    private void startLoadmore() {
        if (mRefreshing || mLoading || mLoadmoreFinished) {
            return;
        }
        mLoading = true;
        if (mFooter != null) {
            mFooter.onStartLoad();
            mFooter.getView().setVisibility(VISIBLE);
        }
        if (mListener != null) {
            mListener.onLoadmore(this);
        }
    }

    /**
     * Hides the header in the same step as onFinish, so its finish text is never seen, unlike the
     * library, which keeps the header up briefly before closing it.
     */
    public void finishRefresh(boolean success) {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.onFinish(success);
            mHeader.getView().setVisibility(GONE);
        }
    }

    /**
     * Does not tell the footer that loading ended, unlike the library, which calls the footer's
     * onFinish.
     */
    public void finishLoadmore(boolean success) {
        mLoading = false;
        if (mFooter != null) {
            mFooter.getView().setVisibility(GONE);
        }
    }

    /** true: 数据已全部加载, 不再响应上拉加载 */
    public void setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Refresh or load-more starts only when the finger lifts after moving over 60dp from a
     * touch-down at the content's top or bottom; no header or footer follows the finger, unlike
     * the library, which drags them during the pull.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContent != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
                mDownAtTop = !mContent.canScrollVertically(-1);
                mDownAtBottom = !mContent.canScrollVertically(1);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                float dy = ev.getY() - mDownY;
                float distance = 60 * getResources().getDisplayMetrics().density;
                if (mDownAtTop && dy > distance) {
                    autoRefresh();
                } else if (mDownAtBottom && dy < -distance) {
                    startLoadmore();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
