// Stand-in for Android-PullToRefresh (vendored as com.velviro.android.pulltorefresh.library): only what this app's screens call, written from those callers.
package com.velviro.android.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉/上拉刷新的 ListView. 提示行作为 ListView 的头部(位置 0)和底部, 不刷新时不占高度,
 * 所以 ListView 的条目点击位置比数据下标大 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderText;
    private TextView mFooterText;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderText = addIndicator(context, true, "正在刷新...");
        mFooterText = addIndicator(context, false, "正在加载...");
    }

    /**
     * Each indicator is a fixed line of text with no arrow, spinner or pull/release labels, unlike
     * the library's loading layouts.
     */
    private TextView addIndicator(Context context, boolean header, String text) {
        FrameLayout frame = new FrameLayout(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setVisibility(GONE);
        frame.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (header) {
            getRefreshableView().addHeaderView(frame, null, false);
        } else {
            getRefreshableView().addFooterView(frame, null, false);
        }
        return textView;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected void updateIndicator(boolean refreshing) {
        boolean fromStart = getCurrentMode() == Mode.PULL_FROM_START;
        mHeaderText.setVisibility(refreshing && fromStart ? VISIBLE : GONE);
        mFooterText.setVisibility(refreshing && !fromStart ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
