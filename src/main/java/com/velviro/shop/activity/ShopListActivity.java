/*
 * Shows the shops of one category for the user's bound compound in a pull-to-refresh list, and
 * opens a shop's goods when a row is tapped. A refresh resets the counters and the adapter, then
 * loadShops makes two chained requests. The first fetches the user's shop-employee permissions,
 * which fill a map the adapter was given. The second fetches the shop list, which is appended on
 * the main thread. The refreshing flag, loadedCount and totalCount are shared by the refresh
 * listener, the response handlers, the scroll listener and the Handler, which ends a refresh or
 * shows a retry footer.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.adpater.ShopListAdapter;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.ShopEmployeeBean;
import com.cundong.recyclerview.CustRecyclerView;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerOnScrollListener;
import com.cundong.recyclerview.interfaces.OnItemClickLitener;
import com.cundong.recyclerview.util.RecyclerViewStateUtils;
import com.cundong.recyclerview.view.LoadingFooter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ShopListActivity extends BaseActivity{

    @Bind(R.id.noinfo_img)
    ImageView noinfoImg;
    @Bind(R.id.noinfo_tv)
    TextView noinfoTv;
    @Bind(R.id.id_ll_no_info_all)
    LinearLayout idLlNoInfoAll;
    @Bind(R.id.id_shopsList)
    CustRecyclerView idShopsList;
    @Bind(R.id.id_llOne)
    LinearLayout idLlOne;
    private ShopListActivity activity;
    private ShopListAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    /**
     * Keyed by shop id. It is handed to the adapter when the adapter is built and filled later
     * inside loadShops, so each shop keeps only the last employee record the server returns for
     * it.
     */
    private ArrayMap<Long, ShopEmployeeBean> shopEmployeeMap = new ArrayMap<>();

    private UserBean user;
    /**
     * True from a pull-to-refresh until its result or failure is handled; it decides whether a
     * result ends the refresh or resets the footer, and blocks load-more while set.
     */
    private boolean refreshing = false;
    /**
     * Overwritten with the size of each response; with loadedCount it decides in onBottom whether
     * to load more or show the end footer.
     */
    private int totalCount = 0;
    private int shopCategory;
    private int loadedCount = 0;
    private String cityName;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_shoplistlayout);
        this.activity = this;
        // Must follow setContentView so the @Bind views exist before init uses idShopsList.
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_ShopsTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        loadArguments();
        initListView();

    }


    private void loadArguments() {
        // Defaults to -1 when the intent carries no shopCategory, and is then sent to the server
        // as the string "-1".
        shopCategory = getIntent().getIntExtra("shopCategory",-1);
        user = CtUtil.getBindUserBean(activity);
        cityName = CtUtil.getStringCityName();
    }

    private void initListView() {
        if (Build.VERSION.SDK_INT >= 11) {
            idShopsList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The adapter gets the employee map here, while it is still empty; it is wrapped so a
        // footer can be shown below the rows.
        adapter = new ShopListAdapter(activity, shopEmployeeMap);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(activity, adapter);
        idShopsList.setAdapter(headerFooterAdapter);
        idShopsList.setLayoutManager(new LinearLayoutManager(activity));
        idShopsList.setItemAnimator(new DefaultItemAnimator());

        idShopsList.setRefreshProgressStyle(22);
        idShopsList.setArrowImageView(R.drawable.shop_iconfont_downgrey);
        idShopsList.addOnScrollListener(scrollListener);
        idShopsList.setLoadingListener(new CustRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LogUtils.d("ShopListActivity", "onRefresh---------------------");
                // Resets every counter and empties the adapter before the request, so the new
                // result replaces the old list rather than extending it.
                refreshing = true;
                page = 1;
                loadedCount = 0;
                totalCount = 0;
                adapter.clear();
                shopEmployeeMap.clear();
                loadShops(user.getId(), "" + CtUtil.getBindCompoundsBean(activity, user).getId());
            }
        });
        headerFooterAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                    Intent intent = new Intent(activity,GoodsListActivity.class);
                    // The click position is used as an index into the adapter's own data list, and
                    // the whole ShopBean is passed under the key "ShopBean".
                    intent.putExtra("ShopBean",adapter.getDataList().get(position));
                    startActivity(intent);
                }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Called only after the listeners and both adapters are set, so the list enters its
        // refresh state with everything in place.
        idShopsList.setRefreshing(true);
    }

    private void refreshAdapter() {
        //不能直接使用刷新，需要使用刷新headerFooterAdapter的方式才行。因为这样才能更新头部或底部的数据。
        headerFooterAdapter.notifyDataSetChanged();
    }

    private void appendShops(List<ShopBean> dataList) {
        adapter.addAll(dataList);
        // loadedCount grows with each batch while totalCount is overwritten per response; a
        // refresh that returns 8 shops leaves both at 8, so the next onBottom shows the end
        // footer.
        loadedCount += dataList.size();
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so none reaches the list after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Builds a dashed line paint: 3px wide, a 10px dash then a 10px gap, in the line colour from
     * resources.
     */
    public Paint getListDividerPaint() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3.0f);
        paint.setColor(ContextCompat.getColor(activity, R.color.ct_line_color));
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        return paint;
    }


    /**
     * 加载分页数据
     */
    private void loadShops(final String id, final String compoundsId) {
        // With no network only a toast is shown and nothing is requested; message 2 ends a
        // pending refresh.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            handler.sendEmptyMessage(2);
        } else {
            RetrofitTools
                    .getApiService()
                    .queryEmployeeShopPermission("5",id)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .doOnNext(new Consumer<JsonResultModel<List<ShopEmployeeBean>>>() {

                        @Override
                        public void accept(@io.reactivex.annotations.NonNull JsonResultModel<List<ShopEmployeeBean>> listJsonResultModel) throws Exception {
                            for (ShopEmployeeBean employeeBean : listJsonResultModel.getResult()) {
                                shopEmployeeMap.put(employeeBean.getShopId(), employeeBean);
                            }
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<JsonResultModel<List<ShopEmployeeBean>>, Observable<JsonResultModel<List<ShopBean>>>>() {

                        @Override
                        public Observable<JsonResultModel<List<ShopBean>>> apply(@io.reactivex.annotations.NonNull JsonResultModel<List<ShopEmployeeBean>> listJsonResultModel) throws Exception {
                            // The second request uses only the compound id and the category; the
                            // first response serves to fill the map beforehand.
                            return RetrofitTools
                                    .getApiService()
                                    .queryShopsList("5",compoundsId,shopCategory+"");

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {

                        @Override
                        public void onCodeError(Object o) {
                            // On an error code the body is ignored; message 2 ends any refresh and
                            // a toast is shown.
                            List<ShopBean> shopBeen = (List<ShopBean>) o;
                            handleFailedShops(shopBeen);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            List<ShopBean> shopBeen = (List<ShopBean>) o;
                            handleShops(shopBeen);
                        }

                        private void handleShops(List<ShopBean> shopBeen) {
                            dismissProgressDialog();
                            // A null list dismisses the dialog but leaves refreshing and the
                            // footer as they are.
                            if (shopBeen != null) {
                                totalCount = shopBeen.size();
                                appendShops(shopBeen);
                                // A refresh ends the pull indicator and notifies the wrapper
                                // adapter; a load-more instead returns the footer to Normal.
                                if (refreshing) {
                                    refreshing = false;
                                    idShopsList.refreshComplete();
                                    refreshAdapter();
                                } else {
                                    RecyclerViewStateUtils.setFooterViewState(idShopsList,
                                            LoadingFooter.State.Normal);
                                }
                            }
                        }

                        private void handleFailedShops(List<ShopBean> shopBeen) {
                            dismissProgressDialog();
                            handler.sendEmptyMessage(2);
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }


                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            LogUtils.d("ShopListActivity", "onFailure: " + e.getMessage());
                            // Message 2 only ends a running refresh; during load-more the footer
                            // stays as it was.
                            handler.sendEmptyMessage(2);
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }

                    });
        }
    }

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {

        @Override
        public void onBottom() {
            // Three cases: a load already running is ignored; fewer loaded than total starts the
            // next page unless a refresh is running; otherwise the end footer is shown.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(idShopsList);
            if (state == LoadingFooter.State.Loading) {
                //滑动到底部时正在加载，忽略
                LogUtils.d("ShopListActivity", "the state is Loading, just wait..");

            } else if (loadedCount < totalCount) {

                LogUtils.d("ShopListActivity", "loading more--------------");
                if (!refreshing) {
                    RecyclerViewStateUtils.setFooterViewState(activity, idShopsList, 15,
                            LoadingFooter.State.Loading, null);
                    page++;
                    loadShops(user.getId(),"" + CtUtil.getBindCompoundsBean(activity, user).getId());
                }

            } else {
                //已经加载完了所有数据
                LogUtils.d("ShopListActivity", "the end--------------");
                RecyclerViewStateUtils.setFooterViewState(activity, idShopsList, 15, LoadingFooter.State.TheEnd, null);

            }
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 2 only ends a running refresh. Message 68 ends a refresh the same way, but
            // otherwise shows a network-error footer whose tap runs retryListener.
            switch (msg.what) {
                case 2:
                    if (refreshing) {
                        refreshing = false;
                        idShopsList.refreshComplete();
                        refreshAdapter();
                    }
                    break;
                case 68:
                    if (refreshing) {
                        //若在下拉刷新，则刷新首页数据。否则，修改list加载状态，增加重试按钮。
                        refreshing = false;
                        idShopsList.refreshComplete();
                        refreshAdapter();
                        break;
                    }
                    RecyclerViewStateUtils.setFooterViewState(activity, idShopsList, 15, LoadingFooter.State.NetWorkError, retryListener);
                    break;
                default:
                    break;

            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries with page unchanged, showing the loading footer meanwhile.
            RecyclerViewStateUtils.setFooterViewState(activity, idShopsList, 15, LoadingFooter.State.Loading, null);
            loadShops(user.getId(),"" + CtUtil.getBindCompoundsBean(activity, user).getId());
        }
    };

}
