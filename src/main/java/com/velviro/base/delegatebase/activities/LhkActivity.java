/*
 * Hosts a stack of Delegate fragments inside one full-screen container and loads the subclass's
 * root delegate into it on a fresh start. It registers itself with ActivityCollector on create and
 * removes itself on destroy. It also gives its delegates one shared, reused loading dialog and
 * toast helpers.
 */
package com.velviro.base.delegatebase.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ContentFrameLayout;

import com.velviro.base.ActivityCollector;
import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 承载 Delegate 的界面：整屏一个容器，放入 setRootDelegate() 给出的根 Delegate；
 * 创建时加入 ActivityCollector，销毁时移出。Delegate 的加载框与提示由这里显示。
 */
public abstract class LhkActivity extends SupportActivity {

    /**
     * Created the first time it is needed and reused afterwards, so each call only changes the
     * message.
     */
    private ProgressDialog progressDialog;

    public abstract LhkDelegate setRootDelegate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with removeActivity in onDestroy.
        ActivityCollector.newInStance().addActivity(this);
        final ContentFrameLayout container = new ContentFrameLayout(this);
        container.setId(R.id.delegate_container);
        setContentView(container);
        // When the activity is recreated from saved state, the fragment manager restores the
        // delegates itself, so loading the root again here would add a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.delegate_container, setRootDelegate());
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing before the activity goes away, because a dialog left
        // showing on a destroyed activity leaks its window.
        hideLoading();
        ActivityCollector.newInStance().removeActivity(this);
        super.onDestroy();
    }

    public void showLoading() {
        showLoading(getString(R.string.loading));
    }

    public void showLoading(int hintId) {
        showLoading(getString(hintId));
    }

    /**
     * 显示不可取消的加载对话框
     */
    public void showLoading(String hint) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(hint);
        // Skips show() while the activity is finishing, since showing a dialog on a finishing
        // window can fail. Calling it again while the dialog is already visible only updates the
        // message text.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showOnceToast(this, msg);
    }

    public void showToast(int resId) {
        ToastUtils.showOnceToast(this, resId);
    }

    public void showErr() {
        ToastUtils.showOnceToast(this, R.string.ct_service_is_busy);
    }
}
