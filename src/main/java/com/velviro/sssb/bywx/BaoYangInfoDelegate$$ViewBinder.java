/*
 * Connects the views of a BaoYangInfoDelegate layout to that delegate's fields. bind looks up each
 * required id in the given source, casts it to the field's declared type and assigns it. unbind
 * sets the same eight fields back to null, so bind must run before the fields are read and unbind
 * once the views are no longer in use.
 */
package com.velviro.sssb.bywx;

import android.view.View;

import butterknife.ButterKnife;

import com.ygj.R;

public class BaoYangInfoDelegate$$ViewBinder<T extends BaoYangInfoDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is missing from
        // the layout, so a layout that drops any of these ids breaks binding at once instead of
        // leaving a null field.
        view = finder.findRequiredView(source, R.id.tv_arrow_value, "field 'tvArrowValue'");
        target.tvArrowValue = finder.castView(view, R.id.tv_arrow_value, "field 'tvArrowValue'");
        view = finder.findRequiredView(source, R.id.tvEmployeeName, "field 'tvEmployeeName'");
        target.tvEmployeeName = finder.castView(view, R.id.tvEmployeeName, "field 'tvEmployeeName'");
        view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
        view = finder.findRequiredView(source, R.id.tvReport, "field 'tvReport'");
        target.tvReport = finder.castView(view, R.id.tvReport, "field 'tvReport'");
        view = finder.findRequiredView(source, R.id.img1, "field 'img1'");
        target.img1 = finder.castView(view, R.id.img1, "field 'img1'");
        view = finder.findRequiredView(source, R.id.img2, "field 'img2'");
        target.img2 = finder.castView(view, R.id.img2, "field 'img2'");
        view = finder.findRequiredView(source, R.id.img3, "field 'img3'");
        target.img3 = finder.castView(view, R.id.img3, "field 'img3'");
        view = finder.findRequiredView(source, R.id.img4, "field 'img4'");
        target.img4 = finder.castView(view, R.id.img4, "field 'img4'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the delegate's references to the old view tree, so a late
        // network callback must not assume they are still set.
        target.tvArrowValue = null;
        target.tvEmployeeName = null;
        target.tvStatus = null;
        target.tvReport = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.img4 = null;
    }
}
