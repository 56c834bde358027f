/*
 * Activity that shows a fetched shop list as plain text, acting as the view for an MvpPresenter.
 * Three click handlers pass different argument pairs to the presenter. The presenter answers
 * through showData and the inherited loading and toast methods. Attaching in onCreate and
 * detaching in onDestroy bound the period in which the presenter may touch this screen.
 */
package com.velviro.lhk.mvp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velviro.lhk.mvp.base.BaseActivity;
import com.velviro.lhk.mvp.presenter.MvpPresenter;
import com.velviro.lhk.mvp.presenter.view.MvpView;
import com.velviro.shop.bean.ShopBean;
import com.ygj.R;

import java.util.List;

public class MvpActivity extends BaseActivity implements MvpView {
    MvpPresenter presenter;
    TextView textView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvp_activity);
        textView = (TextView) findViewById(R.id.text);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在加载数据");
        presenter = new MvpPresenter();
        // Must run before any handler calls getData, because the presenter does nothing while no
        // view is attached.
        presenter.attachView(this, this);
    }

    /**
     * Takes a View so it can serve as a click handler; the View itself is unused.
     */
    public void getData(View v) {
        presenter.getData("18", "0");
    }

    public void getDataForFail(View v) {
        // The presenter passes these nulls straight into the request parameters without checking
        // them.
        presenter.getData(null, null);
    }

    public void getDataForCodeError(View v) {
        presenter.getData("1", "1");
    }

    @Override
    public void showLoading(int tag) {

    }


    @Override
    public void showData(List<ShopBean> shopList) {
        textView.setText(shopList.toString());
    }

    @Override
    public void showToast(int tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After detaching, late network callbacks find no view and skip their UI updates.
        presenter.detachView();
    }
}
