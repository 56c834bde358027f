/*
 * Presenter that turns a view request into a shop-list fetch and routes each outcome back to that
 * view. It first shows loading, then builds the request through DataModel with the two arguments
 * and the view's lifecycle provider. The observer maps success to showData, error codes and
 * failures to different toasts, and completion to hideLoading.
 */
package com.velviro.lhk.mvp.presenter;

import com.velviro.lhk.mvp.presenter.view.MvpView;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.mvp.base.BasePresenter;
import com.velviro.retrofitrxjavalibrary.mvp.manager.DataModel;
import com.velviro.shop.bean.ShopBean;

import java.util.List;

public class MvpPresenter extends BasePresenter<MvpView> {

    public void getData(String cateid, String page) {
        // With no attached view the call is a no-op: no loading indicator and no request.
        if (isViewAttached()) {
            getView().showLoading();
            DataModel.request("com.velviro.lhk.mvp.model.MvpModel")
                    .params(cateid, page)
                    .lifecycleProvider(getLifeProvider())
                    .execute(new BaseObserver<List<ShopBean>>() {
                        @Override
                        public void onCodeError(List<ShopBean> data) {
                            showServerError(data);
                        }

                        @Override
                        public void onSuccess(List<ShopBean> data) {
                            displayData(data);
                        }

                        public void displayData(List<ShopBean> data) {
                            // Each callback re-checks attachment because the response may arrive
                            // after the view has detached.
                            if (MvpPresenter.this.isViewAttached()) {
                                MvpPresenter.this.getView().showData(data);
                            }
                        }

                        public void showServerError(List<ShopBean> data) {
                            if (MvpPresenter.this.isViewAttached()) {
                                // The returned data is ignored; every code error shows the same
                                // generic message.
                                MvpPresenter.this.getView().showToast("服务器请求失败");
                            }
                        }


                        @Override
                        public void onFailure(Throwable e) {
                            if (MvpPresenter.this.isViewAttached()) {
                                // The Throwable is discarded, so all failures look identical to
                                // the user.
                                MvpPresenter.this.getView().showToast("服务器繁忙");
                            }
                        }

                        @Override
                        public void onRequestComplete() {
                            // The dialog is dismissed only here, so it stays up until this
                            // callback runs.
                            if (MvpPresenter.this.isViewAttached()) {
                                MvpPresenter.this.getView().hideLoading();
                            }
                        }
                    });

        }
    }

}
