/*
 * Builds each delegate's view from setLayout(), which may return either a layout id or a
 * ready-made View. It then runs the setup steps in a fixed order: first ButterKnife binding, then
 * findViews, then onBindView. When the view is destroyed, the ButterKnife bindings are released.
 */
package com.velviro.base.delegatebase.delegates;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviro.base.delegatebase.activities.LhkActivity;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Delegate（界面 Fragment）基类：setLayout() 给出布局（布局 id 或 View），
 * 创建视图后依次绑定 @Bind 控件、findViews(rootView)、onBindView(savedInstanceState, rootView)。
 */
public abstract class BaseDelegate extends SupportFragment {

    /**
     * @return 布局 id（Integer）或已创建的 View
     */
    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    /**
     * 查找控件
     */
    public void findViews(View rootView) {
    }

    /**
     * 标题栏布局，0 为布局自带
     */
    protected int setTitleBar() {
        return 0;
    }

    /**
     * 状态栏占位 View，0 为不设置
     */
    protected int setStatusBarView() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Object layout = setLayout();
        final View rootView;
        if (layout instanceof Integer) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself. Any value that is neither an Integer nor a View throws
            // ClassCastException.
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            rootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() type must be int or View!");
        }
        // Binding runs first so that @Bind fields are already set when findViews and onBindView
        // use them.
        ButterKnife.bind(this, rootView);
        findViews(rootView);
        onBindView(savedInstanceState, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment object can outlive its view, so bindings are released here to drop
        // references to the destroyed views.
        ButterKnife.unbind(this);
    }

    public final LhkActivity getLhkActivity() {
        // The cast works only when the delegate is hosted by an LhkActivity, otherwise it throws
        // ClassCastException.
        return (LhkActivity) getActivity();
    }
}
