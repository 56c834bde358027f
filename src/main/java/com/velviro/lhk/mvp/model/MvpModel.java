/*
 * Model that fetches a shop list through the shared Retrofit service and delivers the result to
 * the given observer. It sends a fixed first argument followed by the first two stored parameters.
 */
package com.velviro.lhk.mvp.model;

import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.retrofitrxjavalibrary.mvp.base.BaseModel;
import com.velviro.shop.bean.ShopBean;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class MvpModel extends BaseModel<List<ShopBean>> {

    @Override
    public void execute(BaseObserver<List<ShopBean>> callback) {
        // mParams is an array, so fewer than two entries throws ArrayIndexOutOfBoundsException.
        // Scheduling is composed with the stored lifecycle provider, bound to the activity's
        // DESTROY event.
        RetrofitTools.getApiService()
                .queryShopsList("5", mParams[0],
                        mParams[1])
                .compose(RxUtil.<List<ShopBean>>applySchedulers(mProvider, ActivityEvent.DESTROY))
                .subscribe(callback);
    }
}
