/*
 * Connects the recycler, the refresh layout and the manager text view of a BaoYangListDelegate
 * layout to its fields, and routes clicks on that text view to the target's onClick. unbind clears
 * the three fields but leaves the click listener attached to the view.
 */
package com.velviro.sssb.bywx;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ygj.R;

public class BaoYangListDelegate$$ViewBinder<T extends BaoYangListDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.id_recycler, "field 'idRecycler'");
        target.idRecycler = finder.castView(view, R.id.id_recycler, "field 'idRecycler'");
        view = finder.findRequiredView(source, R.id.id_refreshLayout, "field 'idRefreshLayout'");
        target.idRefreshLayout = finder.castView(view, R.id.id_refreshLayout, "field 'idRefreshLayout'");
        view = finder.findRequiredView(source, R.id.id_tv_manager, "field 'idTvManager' and method 'onClick'");
        target.idTvManager = finder.castView(view, R.id.id_tv_manager, "field 'idTvManager'");
        // DebouncingOnClickListener drops repeated clicks that come in quick succession, so a fast
        // double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.idRecycler = null;
        target.idRefreshLayout = null;
        target.idTvManager = null;
    }
}
