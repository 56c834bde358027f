/*
 * Stand-in for Fragmentation (me.yokeyword.fragmentation): only what this app's screens call,
 * written from those callers. The screens' Rx requests are bound to the fragment's lifecycle
 * (FragmentEvent), so it sits on RxFragment.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;

public class SupportFragment extends RxFragment {

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    /** 第一次对用户可见时调用一次 */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchLazyInit();
        }
    }

    private void dispatchLazyInit() {
        if (!mLazyInitDone && !isHidden()) {
            mLazyInitDone = true;
            onLazyInitView(mSavedInstanceState);
        }
    }
}
