/*
 * Shows a shop's goods in a pull-to-refresh list, keeps an in-memory cart with a flying-ball add
 * animation, and hands the cart to an order-confirmation screen. The launch intent decides the
 * start: a ShopBean loads that shop's goods page by page, while only a goods id loads that single
 * item and then its shop. The refresh layout's callbacks go through loadGoodsPage, which uses
 * currentPage and loadMode to pick one of three network loaders. On a response, the loaders end in
 * finishRefreshOrLoad, which settles paging and resets loadMode to 0. The adapter and the cart
 * dialog call back into add, remove and dialogDismiss so the cart totals stay current.
 */
package com.velviro.shop.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.activity.ranyou.RanYouActivity;
import com.velviro.shop.adpater.GoodsListAdapter;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.ShopCart;
import com.velviro.shop.imp.ShopCartImp;
import com.velviro.shop.wiget.FakeAddImageView;
import com.velviro.shop.wiget.PointFTypeEvaluator;
import com.velviro.shop.wiget.ShopCartDialog;
import com.mcxtzhang.lib.AnimShopButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener, ShopCartImp, ShopCartDialog.ShopCartDialogImp {
    
    /**
     * Self reference used as the Context inside anonymous listeners and observers, where this
     * would mean the listener object.
     */
    private GoodsListActivity activity;

    @Bind(R.id.idEdit_inputText)
    EditText idEditInputText;
    @Bind(R.id.idImg_search)
    ImageView idImgSearch;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;

    //购物车菜单
    @Bind(R.id.shopping_cart)
    ImageView shoppingCart;
    @Bind(R.id.shopping_cart_total_num)
    TextView shoppingCartTotalNum;
    @Bind(R.id.shopping_cart_layout)
    FrameLayout shoppingCartLayout;
    @Bind(R.id.id_tv_buyNow)
    TextView idTvBuyNow;
    @Bind(R.id.shopping_cart_total_tv)
    TextView shoppingCartTotalTv;
    @Bind(R.id.shopping_cart_bottom)
    LinearLayout shoppingCartBottom;
    //抛物线视图起始布局
    @Bind(R.id.mainLayout)
    RelativeLayout mainLayout;
    
    /**
     * Comes from the intent extra, or in goods-id mode from loadShopById; loadGoodsPage
     * dereferences it in modes 0 and 1.
     */
    private ShopBean shopBean;//店铺bean
    private String goodsId;//商品id
    /**
     * The list given to the adapter; loaders clear or append to it in place and then call
     * notifyDataSetChanged, and click handlers index it by adapter position.
     */
    private List<GoodsBean> goodsList = new ArrayList<>();
    private GoodsListAdapter adapter;
    /**
     * One cart is passed to both the adapter and ShopCartDialog, so quantity changes made in
     * either place show up in the totals computed here.
     */
    private ShopCart shopCart;
    // 当前页
    private int currentPage = 1;
    /**
     * Set by each loader; finishRefreshOrLoad compares it with currentPage to turn load-more off
     * on the last page.
     */
    private int totalPages;//总页数
    //加载形式默认为0:全部查询,1:搜索查询,2:按商品id查询
    private int loadMode = 0;
    //用户信息
    private UserBean userBean;
    /**
     * Its getId() is sent with every goods query.
     */
    private CompoundsBean compoundsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and ButterKnife.bind must run before init, because init and the listeners
        // use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_goodslistlayout);
        activity = this;
        ButterKnife.bind(this);

        this.initTitleNavBar();
        this.findViewById();
        this.setListener();
        this.init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        // Handles the keyboard's search key the same way as the search icon in onClick.
        idEditInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true only for the search action marks that event as consumed; other
                // actions fall through to default handling.
                boolean isDeal = false;

                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        hideSoftKeyboard();
                        String search_key = idEditInputText.getText().toString().trim();
                        if (StringUtils.isBlank(search_key)) {
                            ToastUtils.showOnceToast(activity, R.string.ct_searchGoodsEmptyText);
                        } else {
                            // Switches to search mode and lets autoRefresh trigger onRefresh, so
                            // the search runs through loadGoodsPage with page 1.
                            loadMode = 1;
                            idRefreshLayout.autoRefresh();
                        }
                        isDeal = true;
                        break;
                }

                return isDeal;

            }
        });
    }

    @Override
    protected void init() {

        this.mTitleTextView.setText(R.string.ct_GoodsTitle);
        this.showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        this.showRightNavaBtn(R.drawable.ct_qrcode_logonew);
        Intent intent_bean = getIntent();
        // Either extra may be absent; the branch below decides which loading mode applies.
        shopBean = intent_bean.getParcelableExtra("ShopBean");
        goodsId = intent_bean.getStringExtra("GoodsId");
        
        userBean = CtUtil.getBindUserBean(activity);
        compoundsBean = CtUtil.getBindCompoundsBean(activity,userBean);

        // With no shop but a goods id, the first load fetches that single item. Otherwise loadMode
        // stays 0 and the button label follows the shop's category.
        if(shopBean == null && !StringUtils.isBlank(goodsId)){
            loadMode = 2;
        }else{
            updateBuyNowText(shopBean);
        }
        
        // The cart must exist before initRecyclerView builds the adapter with it.
        // initRefreshLayout runs last because its autoRefresh starts the first load, which writes
        // into the adapter.
        initShopCart();
        
        initRecyclerView();
        
        initRefreshLayout();


    }

    @Override
    protected void HandleRightNavBtn() {
        // The double-click guard stops a quick second tap from opening the QR activity twice.
        if (!CtUtil.isFastDoubleClick()) {
            CtUtil.openNewQRCodeActivity(activity);
        }
    }
    
    /**
     * Category 0 gets the buy-now label and category 2 the appointment label; any other category
     * keeps the label from the layout. onClick uses the same two categories to pick the order
     * screen.
     */
    private void updateBuyNowText(ShopBean shopBean){
        if(shopBean!= null){
            switch (shopBean.getShopCategory()){
                case 0:
                    idTvBuyNow.setText(R.string.ct_buyGoodsNow);
                    break;
                case 2:
                    idTvBuyNow.setText(R.string.ct_buyGoodsAppointment);
                    break;
                default:
                    break;
            }
        }
    }

    private void initRecyclerView() {
        // The adapter gets the cart and reports plus/minus taps back through add and remove via
        // setmShopCartImp.
        adapter = new GoodsListAdapter(goodsList,shopCart);
        adapter.setmShopCartImp(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsBean goodsBean = goodsList.get(position);
                // A detail screen opens only when the item has a description; otherwise a toast is
                // shown.
                if(!StringUtils.isBlank(goodsBean.getItemDesc())){
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("GoodsBean", goodsBean);
                    startActivity(intent);
                }else{
                    ToastUtils.showOnceToast(activity, R.string.ct_goodsDetailEmpty);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child-view tap opens RanYouActivity with both the goods and the current shop.
                GoodsBean goodsBean = goodsList.get(position);
                Intent intent = new Intent(activity, RanYouActivity.class);
                intent.putExtra("GoodsBean", goodsBean);
                intent.putExtra("ShopBean", shopBean);
                startActivity(intent);
            }
        });
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        //刷新控件监听
        idRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadGoodsPage(refreshlayout);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadGoodsPage(refreshlayout);
            }
        });
        // Starts the first load through onRefresh, so it takes the same path as a user pull.
        idRefreshLayout.autoRefresh();
    }

    private void loadGoodsPage(RefreshLayout refreshlayout) {

        // The layout's state sets the page. A refresh resets it to 1; a load-more from page 2
        // moves it to 3. If neither is active, the call is ignored.
        if (refreshlayout.isRefreshing()) {
            currentPage = 1;
        } else if (refreshlayout.isLoading()) {
            currentPage++;
        } else {
            return;
        }

        // Mode 0 pages through the shop's goods, mode 1 re-reads the search box, and mode 2
        // queries the single goods id. Because finishRefreshOrLoad resets the mode to 0, later
        // load-mores page the shop's goods.
        if (shopBean == null && !StringUtils.isBlank(goodsId)) {
            loadMode = 2;
        }
        switch (loadMode){
            case 0:
                loadGoodsByShopId(shopBean.getShopId());
                break;
            case 1:
                String search_key = idEditInputText.getText().toString().trim();
                searchGoods(search_key,shopBean.getShopId()+"");
                break;
            case 2:
                loadGoodsById(goodsId);
                break;
            default:
                break;
        }

    }
    
    private void initShopCart() {
        shopCart = new ShopCart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.idImg_search, R.id.shopping_cart_layout,R.id.id_tv_buyNow})
    public void onClick(View v) {
        // The double-click guard covers all three buttons.
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.idImg_search:
                    String search_key = idEditInputText.getText().toString().trim();
                    if (StringUtils.isBlank(search_key)) {
                        ToastUtils.showOnceToast(activity, R.string.ct_searchGoodsEmptyText);
                    } else {
                        loadMode = 1;
                        idRefreshLayout.autoRefresh();
                    }
                    break;
                case R.id.shopping_cart_layout:
                    // The dialog opens only if the cart holds at least one item; see
                    // showShopCartDialog.
                    showShopCartDialog(v);
                    break;
                case R.id.id_tv_buyNow:
                    // Checkout runs only when the cart total is above zero. The loop just logs
                    // each cart entry's name, quantity and unit price.
                    if(shopCart != null && (shopCart.getShoppingTotalPrice() > 0)){
                        LogUtils.d("GoodsListActivity","所有商品总个数"+shopCart.getShoppingAccount());
                        LogUtils.d("GoodsListActivity","商品种类数量"+shopCart.getGoodsAccount());
                        Iterator iter = shopCart.getShoppingSingle().entrySet().iterator();
                        while(iter.hasNext()){
                            Map.Entry entry = (Map.Entry) iter.next();
                            LogUtils.d("GoodsListActivity","商品名:" + ((GoodsBean)entry.getKey()).getItemName() + ",--购买数量:"+entry.getValue()+",--单价:"+((GoodsBean)entry.getKey()).getNewItemPrice());
                        }
                        // Both the shop and the cart travel to the next screen. The target class
                        // follows the shop category, matching updateBuyNowText.
                        if(shopBean != null){
                            Intent intent = new Intent();
                            intent.putExtra("ShopBean", shopBean);
                            intent.putExtra("ShopCart",shopCart);
                            switch (shopBean.getShopCategory()){
                                case 0:
                                    intent.setClass(activity,OrderAffirmByGeneralActivity.class);
                                    break;
                                case 2:
                                    intent.setClass(activity,OrderAffirmByAppointmentActivity.class);
                                    break;
                                default:
                                    return;
                            }
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void add(View mAddImg, int recyclerPosition) {

        // getLocationInWindow fills each array with the view's window x and y. These three
        // positions give the start, end and control points of the quadratic curve.
        int[] mAddImgCoord = new int[2];
        int[] mCanvasCoord = new int[2];
        int[] mBottomCartCoord = new int[2];
        mAddImg.getLocationInWindow(mAddImgCoord);
        shoppingCart.getLocationInWindow(mCanvasCoord);
        idRecycler.getLocationInWindow(mBottomCartCoord);
        PointF mP0 = new PointF();
        PointF mP1 = new PointF();
        PointF mP2 = new PointF();
        AnimShopButton animHongButton = null;
        // The start point reads the circle gap and radius from AnimShopButton, so the caller is
        // expected to pass that button type.
        if (mAddImg instanceof AnimShopButton) {
            animHongButton = (AnimShopButton) mAddImg;
        }

        //起点 实心球的中心位置
        mP0.x = mAddImgCoord[0] + animHongButton.getGapBetweenCircle() + animHongButton
                .getRadius();
        // The start x is the centre of the button's add circle (left + gap + radius), and the
        // start y is one button height above its top. Example: button at (600,800), gap 10, radius
        // 20, height 50 gives P0 = (630,750).
        mP0.y = mAddImgCoord[1] - mAddImg.getHeight();
        mP2.x = mCanvasCoord[0];
        // The end y is measured from the recycler's top. Example: cart at (40,1700) and recycler
        // top at 200 give P2 = (40,1500), and the control point below becomes (40,750).
        mP2.y = mCanvasCoord[1] - mBottomCartCoord[1];
        //控制点 横坐标为终点横坐标 纵坐标为起点纵坐标
        mP1.x = mP2.x;
        // Putting the control point at the end's x and the start's y makes the ball move sideways
        // first, then drop into the cart.
        mP1.y = mP0.y;

        // A fresh ball is added to mainLayout for each tap and removed in onAnimationEnd, so
        // repeated taps don't leave views behind.
        final FakeAddImageView fakeAddImageView = new FakeAddImageView(this);

        mainLayout.addView(fakeAddImageView);

        fakeAddImageView.setImageResource(R.drawable.shop_add_circle_blue_700_36dp);
        fakeAddImageView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.common_measure_25dp);
        fakeAddImageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.common_measure_25dp);
        fakeAddImageView.setVisibility(View.VISIBLE);

        //计算贝塞尔的三个点 渐变隐藏AddView 使用自定义属性动画
        ObjectAnimator mObjectAnimator = ObjectAnimator.ofObject(fakeAddImageView, "mPointF", new
                PointFTypeEvaluator(mP1), mP0, mP2);
        mObjectAnimator.setInterpolator(new AccelerateInterpolator());//函数与表达数形关系的映射
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fakeAddImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fakeAddImageView.setVisibility(View.GONE);
                mainLayout.removeView(fakeAddImageView);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        //购物车添加 弹跳动画
        ObjectAnimator mObjectAnimatorScaleX = ObjectAnimator.ofFloat(shoppingCartLayout, "scaleX", 0.7f, 1.0f);
        ObjectAnimator mObjectAnimatorScaleY = ObjectAnimator.ofFloat(shoppingCartLayout, "scaleY", 0.7f, 1.0f);
        mObjectAnimatorScaleX.setInterpolator(new BounceInterpolator());
        mObjectAnimatorScaleY.setInterpolator(new BounceInterpolator());


        final AnimatorSet mAnimatorSet = new AnimatorSet();

        // The two scale animations run together, but only after the flight ends.
        // AnimatorSet.setDuration gives each child 500 ms, so the whole sequence takes about one
        // second.
        mAnimatorSet.play(mObjectAnimatorScaleX).with(mObjectAnimatorScaleY).after(mObjectAnimator);
        mAnimatorSet.setDuration(500);
        mAnimatorSet.start();

        // The totals update at once, without waiting for the animation.
        updateCartTotal();
    }

    @Override
    public void remove(View minusAddImg, int recyclerPosition) {
        // Removing an item has no animation; only the totals are refreshed.
        updateCartTotal();
    }

    private void updateCartTotal() {

        // When there is no cart or the total is zero or less, the price and count badges are
        // hidden. Otherwise the price is formatted by CtUtil.getPriceFormat and prefixed with the
        // currency-symbol string, and the badge shows the total item count.
        if(shopCart != null && (shopCart.getShoppingTotalPrice() > 0)){
            shoppingCartTotalTv.setVisibility(View.VISIBLE);
            String price = CtUtil.getPriceFormat(shopCart.getShoppingTotalPrice());
            shoppingCartTotalTv.setText(getResources().getString(R.string.ct_unitPriceSymbol_hint)+price);
            LogUtils.d("GoodsListActivity","price ="+price);
            shoppingCartTotalNum.setVisibility(View.VISIBLE);

            shoppingCartTotalNum.setText(shopCart.getShoppingAccount()+"");
        }else{
            shoppingCartTotalTv.setVisibility(View.GONE);
            shoppingCartTotalNum.setVisibility(View.GONE);
        }

    }

    private void showShopCartDialog(View v) {
        // The dialog opens only when the cart holds at least one item.
        if(shopCart != null && shopCart.getShoppingAccount()>0){
            //创建购物车Dialog
            final ShopCartDialog shopCartDialog = new ShopCartDialog(activity,shopCart,shopBean, R.style.cartdialog);
            Window window = shopCartDialog.getWindow();

            shopCartDialog.setShopCartDialogImp(this);

            shopCartDialog.setCancelable(true);
            shopCartDialog.show();
            //true 点击窗口外是否消失 true dismiss
            shopCartDialog.setCanceledOnTouchOutside(true);
            // The window attributes are applied after show(): a full-width sheet at the bottom
            // that dims the screen behind it by half.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0.5f; //黑暗度
            window.setAttributes(params);
        }
    }

    @Override
    public void dialogDismiss() {
        // The dialog may have changed quantities in the shared cart, so both the totals and the
        // list rows are refreshed when it closes.
        updateCartTotal();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under request code 23 with RESULT_OK and a "result" string fills the search box
        // and runs a search refresh. Anything else is ignored.
        switch (requestCode) {
            case 23:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String result = bundle.getString("result");
                            idEditInputText.setText(result);
                            loadMode = 1;
                            idRefreshLayout.autoRefresh();
                        }
                    }
                }
                break;
        }
    }


    //----------------------------------------------------网络数据加载
    private void loadGoodsByShopId(final long shopId) {
        // With no network, a toast is shown and the method returns before any request is made.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshOrLoad(false);
            return;
        }
        // Two chained requests run here: first the record count, then the page itself. totalPages
        // is set from the count on the io thread before the page request goes out, and the page
        // result comes back on the main thread.
        RetrofitTools.getApiService().queryNewsListCounts("5", shopId+"")
                .compose(RxUtil.<Integer>applySchedulers(activity, ActivityEvent.DESTROY))
                .observeOn(Schedulers.io())
                .flatMap(new Function<JsonResultModel<Integer>, Observable<JsonResultModel<List<GoodsBean>>>>() {
                    @Override
                    public Observable<JsonResultModel<List<GoodsBean>>> apply(@NonNull JsonResultModel<Integer> jsonResultModel) throws Exception {
                        LogUtils.d("GoodsListActivity","Thread="+Thread.currentThread().getName());
                        JsonResultModel<Integer> recordMode = jsonResultModel;
                        totalPages = CtUtil.getTotalpages(recordMode.getResult(), 0);
                        return RetrofitTools.getApiService().queryNewsList("5",shopId+"", currentPage+"",compoundsBean.getId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GoodsBean>>() {
                    @Override
                    public void onSuccess(List<GoodsBean> dataList) {
                        LogUtils.d("GoodsListActivity","当前页个数="+dataList.size());
                        dismissProgressDialog();

                        // Page 1 replaces the list, while later pages append to it. Example: after
                        // page 2, the list holds both pages' items.
                        if (currentPage == 1) {
                            goodsList.clear();
                        }

                        goodsList.addAll(dataList);
                        adapter.notifyDataSetChanged();

                        finishRefreshOrLoad(true);

                    }


                    @Override
                    public void onCodeError(List<GoodsBean> dataResult) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        // A failure still goes through finishRefreshOrLoad(false), which steps
                        // currentPage back if a load-more failed.
                        finishRefreshOrLoad(false);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissProgressDialog();
                        LogUtils.d("GoodsListActivity", "onFailure: " + t.getMessage());
                        finishRefreshOrLoad(false);
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                });


    }

    /**
     * 搜索接口,只能单次加载
     */
    private void searchGoods(String key,String shopId) {

        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshOrLoad(false);
            return;
        }

        RetrofitTools.getApiService().querySearchList("5",key ,shopId,compoundsBean.getId())
                .compose(RxUtil.<List<GoodsBean>>applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<List<GoodsBean>>() {
                    @Override
                    public void onSuccess(List<GoodsBean> result) {
                        dismissProgressDialog();
                        // A null result keeps the current list but still ends the refresh as a
                        // success.
                        if (result != null) {
                            totalPages = CtUtil.getTotalpages(result.size(), 0);
                            goodsList.clear();
                            goodsList.addAll(result);
                            adapter.notifyDataSetChanged();
                        }
                        finishRefreshOrLoad(true);
                        idRefreshLayout.setLoadmoreFinished(true);
                    }

                    @Override
                    public void onCodeError(List<GoodsBean> loginResult) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        finishRefreshOrLoad(false);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        finishRefreshOrLoad(false);
                    }
                });
    }

    /**
     * 通过id查询,查询结果只能一条数据
     */
    private void loadGoodsById(String goodsId) {

        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshOrLoad(false);
            return;
        }

        RetrofitTools.getApiService().queryNewsById("5", goodsId,compoundsBean.getId())
                .compose(RxUtil.<GoodsBean>applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<GoodsBean>() {
                    @Override
                    public void onSuccess(GoodsBean dataResult) {
                        dismissProgressDialog();
                        if (dataResult != null) {
                            loadShopById(dataResult.getShopId()+"");
                            // With totalPages at 1 and currentPage at 1, finishRefreshOrLoad turns
                            // load-more off once the shop arrives.
                            totalPages = 1;
                            goodsList.clear();
                            goodsList.add(dataResult);
                            adapter.notifyDataSetChanged();
                        } else {
                            finishRefreshOrLoad(true);
                        }
                    }

                    @Override
                    public void onCodeError(GoodsBean dataResult) {
                        dismissProgressDialog();
                        finishRefreshOrLoad(false);
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissProgressDialog();
                        finishRefreshOrLoad(false);
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }
                });
    }

    /**
     * Fills shopBean for goods-id mode, so the buy-now label, checkout and later mode-0 refreshes
     * have a shop to use.
     */
    private void loadShopById(String shopId) {

        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshOrLoad(false);
            return;
        }

        RetrofitTools.getApiService().queryShopById("5", shopId)
                .compose(RxUtil.<ShopBean>applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ShopBean>() {
                    @Override
                    public void onSuccess(ShopBean result) {
                        dismissProgressDialog();
                        shopBean = result;
                        updateBuyNowText(shopBean);
                        // This finish also closes the refresh that loadGoodsById started.
                        finishRefreshOrLoad(true);
                    }

                    @Override
                    public void onCodeError(ShopBean loginResult) {
                        dismissProgressDialog();
                        finishRefreshOrLoad(false);
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        finishRefreshOrLoad(false);
                    }
                });
    }

    /**
     * Ends whichever gesture is active. A finished refresh turns load-more back on. A failed
     * load-more steps back the page it advanced; for example, a failed page 3 returns currentPage
     * to 2.
     */
    private void finishRefreshOrLoad(boolean isSuccess) {
        if (idRefreshLayout.isRefreshing()) {
            idRefreshLayout.finishRefresh(isSuccess);
            idRefreshLayout.setLoadmoreFinished(false);
        } else {
            idRefreshLayout.finishLoadmore(isSuccess);
            if (!isSuccess) {
                currentPage--;
            }
        }
        // When the current page equals totalPages, load-more is turned off. Example: with 3 pages,
        // this happens after page 3 loads.
        if (currentPage >= totalPages) {
            //数据全部加载完毕
            idRefreshLayout.setLoadmoreFinished(true);
        }
        
        // Every finish returns to shop paging, so a search or goods-id load affects only the
        // request that just completed.
        loadMode = 0;
    }
}
