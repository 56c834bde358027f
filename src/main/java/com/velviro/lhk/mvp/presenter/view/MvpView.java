/*
 * View contract that adds a shop-list display callback to the shared base view operations.
 */
package com.velviro.lhk.mvp.presenter.view;

import com.velviro.retrofitrxjavalibrary.mvp.base.IBaseView;
import com.velviro.shop.bean.ShopBean;

import java.util.List;

public interface MvpView extends IBaseView {

    void showData(List<ShopBean> shopBeen);
}
