/*
 * Base activity that supplies the shared loading, toast and error feedback that presenters reach
 * through the view interface. It builds on a lifecycle-aware Rx activity. One non-cancelable
 * progress dialog, created in onCreate, backs every loading call, so subclasses must call
 * super.onCreate before anything triggers loading.
 */
package com.velviro.lhk.mvp.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.velviro.retrofitrxjavalibrary.mvp.base.IBaseView;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

/**
 * @Description: 所有Activity的基类
 */
public abstract class BaseActivity extends RxFragmentActivity implements IBaseView {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }


    @Override
    public void showLoading() {
        // The isShowing guard makes repeated calls harmless instead of stacking dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void showLoading(String msg) {
        // The message only changes when the dialog is hidden, so a second call while it is showing
        // keeps the old text.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErr() {
        showToast("服务器请求失败");
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context for presenters.
        return this;
    }
}
