/*
 * Lets a user fill a cart of materials for a task and submit it as a pick ticket, or review an
 * existing ticket and approve it with a remark. onCreate binds the views, then init reads the
 * TaskBean from the intent, creates the cart, builds an adapter over the shared materials list and
 * cart, and starts an automatic refresh. Each refresh or load-more runs loadMaterialList. When the
 * task carries a ticket code, that call also refills the cart from the ticket's lines and fetches
 * the approver and delivery employees. The adapter callbacks, the cart dialog and the ticket
 * loader all change shopCart and then refresh the badge.
 */
package com.velviro.task.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.SelectEmployeeActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.imp.ShopCartImp;
import com.velviro.shop.wiget.FakeAddImageView;
import com.velviro.shop.wiget.PointFTypeEvaluator;
import com.velviro.task.adapter.MaterialPickAdapter;
import com.velviro.task.bean.ClientMaterialBean;
import com.velviro.task.bean.ClientMaterialDetailBean;
import com.velviro.task.bean.MaterialShopCartBean;
import com.velviro.task.bean.MaterialTicketsBean;
import com.velviro.task.bean.TaskBean;
import com.velviro.task.wiget.CartDialog;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The generated binder sends the four clickable views to the single onClick below, and the
 * View.OnClickListener interface fixes that method's signature.
 */
public class MaterialPickActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.id_llTitle)
    LinearLayout idLlTitle;
    @Bind(R.id.imageRightSp)
    ImageView imageRightSp;
    @Bind(R.id.imageRightCg)
    ImageView imageRightCg;
    @Bind(R.id.tvShenPiNameHint)
    TextView tvShenPiNameHint;
    @Bind(R.id.tvShenPiName)
    TextView tvShenPiName;
    @Bind(R.id.rlShenPiAll)
    RelativeLayout rlShenPiAll;
    @Bind(R.id.tvCangGuanNameHint)
    TextView tvCangGuanNameHint;
    @Bind(R.id.tvCangGuanName)
    TextView tvCangGuanName;
    @Bind(R.id.rlCangGuanAll)
    RelativeLayout rlCangGuanAll;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;
    @Bind(R.id.id_llOne)
    LinearLayout idLlOne;
    @Bind(R.id.shopping_cart)
    ImageView shoppingCart;
    @Bind(R.id.shopping_cart_layout)
    FrameLayout shoppingCartLayout;
    @Bind(R.id.shopping_cart_total_num)
    TextView shoppingCartTotalNum;
    @Bind(R.id.mainLayout)
    RelativeLayout mainLayout;
    @Bind(R.id.id_tv_buyNow)
    TextView idTvBuyNow;

    /**
     * Same object as this. It is kept as a Context that anonymous classes can reach without
     * MaterialPickActivity.this.
     */
    private MaterialPickActivity activity;
    /**
     * Passed by reference to the adapter, so it is cleared and refilled in place. A new list
     * object would leave the adapter showing stale rows.
     */
    private List<ClientMaterialBean> materials = new ArrayList<>();//所有物料
    private MaterialPickAdapter adapter;
    /**
     * Shared with the adapter and with CartDialog. getSingleMap maps each material to its count,
     * and getAccount supplies the badge number and the non-empty checks.
     */
    private MaterialShopCartBean<ClientMaterialBean> shopCart;//购物车
    private UserBean userBean;
    private CompoundsBean compoundsBean;
    private TaskBean taskBean;
    /**
     * Set to 1 in loadMaterialList. finishRefreshLoad compares it with pageIndex to end load-more.
     */
    private int totalPages;
    /**
     * Null for a new ticket. When present, its status drives the title, the right button, the
     * editing controls and which approval payload is sent.
     */
    private MaterialTicketsBean materialTicketsBean;
    /**
     * Rebuilt from materials each time a ticket is loaded, so ticket lines can be matched to
     * loaded materials by id.
     */
    private ArrayMap<Long, ClientMaterialBean> materialMap = new ArrayMap<>();
    /**
     * Filled either by the employee picker result or by loadEmployee. Both employee fields must be
     * non-null before the submit button sends a ticket.
     */
    private DistributionEmployeeBean shenPiEmployee;
    private DistributionEmployeeBean cangGuanEmployee;
    /**
     * Kept so the dialog's click listener can check that the click came from this dialog.
     */
    private AlertView alertView;
    /**
     * Records which row opened the employee picker, because both rows launch it the same way.
     * handleEmployeeResult reads it when the result returns.
     */
    private int selectedViewId;
    /**
     * Page to request next. It becomes 1 on refresh, rises by one on load-more, and drops back by
     * one when a load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Comes from the commit dialog's extra view and stays null until showCommitDialog first runs.
     * hideKeyboard and the remark read both need it.
     */
    EditText editText;
    /**
     * Stores the task under "ARG_TASKBEAN", the key loadIntentData reads back with
     * getParcelableExtra.
     */
    public static void starActivity(Context context, TaskBean taskBean) {
        Intent intent = new Intent(context, MaterialPickActivity.class);
        intent.putExtra("ARG_TASKBEAN", taskBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before ButterKnife.bind because the binder looks views up in
        // the inflated layout. activity is assigned before init so the helpers that pass it as a
        // Context get a non-null value.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_materialistlayout);
        ButterKnife.bind(this);
        activity = this;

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

        // Order matters here. loadIntentData sets materialTicketsBean, which initRecycler reads.
        // initShopCart must run before initRecycler so the adapter receives the cart. initRefresh
        // comes last because autoRefresh starts a load that needs the adapter.
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        loadIntentData();
        initShopCart();
        initRecycler();
        initRefresh();
    }

    private void loadIntentData() {
        // The activity has to be started with a TaskBean extra, as starActivity does, because
        // taskBean is dereferenced right after.
        Intent intent = getIntent();
        if (intent != null) {
            taskBean = intent.getParcelableExtra("ARG_TASKBEAN");
        }
        userBean = CtUtil.getBindUserBean(activity);
        compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
        materialTicketsBean = taskBean.getMaterialTicketsBean();
        // Without a ticket, the title and right button keep their defaults and every editing
        // control stays visible, which is the new-ticket path.
        if (materialTicketsBean != null) {
            mTitleTextView.setText("物料领用" + CtUtil.getMaterialText(materialTicketsBean.getStatus()));
            showRightTxtBtn(CtUtil.getRightText(materialTicketsBean.getStatus()));
            updateButtonsVisibility();
        }
    }

    private void updateButtonsVisibility() {
        // Only hides controls and never re-shows them. It is called once from loadIntentData.
        if (!CtUtil.isBjByPicking(materialTicketsBean.getStatus())) {  //非编辑状态下不可以进行物品的添加操作
            idTvBuyNow.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the arrows' space, so the name texts do not shift.
            imageRightSp.setVisibility(View.INVISIBLE);
            imageRightCg.setVisibility(View.INVISIBLE);

            // This must run after ButterKnife.bind, since the binder's setOnClickListener makes
            // the rows clickable. Disabling it here stops taps from reaching onClick, so the
            // employees cannot be changed.
            rlShenPiAll.setClickable(false);
            rlCangGuanAll.setClickable(false);
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        // Reads materialTicketsBean without a null check. The right button's text is set in
        // loadIntentData only when a ticket exists.
        showCommitDialog(CtUtil.getHintText(materialTicketsBean.getStatus()));
    }

    private void initShopCart() {
        shopCart = new MaterialShopCartBean<>();
    }

    private void initRecycler() {
        // The adapter shares materials and shopCart with this activity. An add plays the flying
        // animation, which also refreshes the badge, while a remove refreshes the badge directly.
        adapter = new MaterialPickAdapter(materials, shopCart);
        adapter.setmShopCartImp(new ShopCartImp() {
            @Override
            public void add(View startView, int cartNum) {
                playAddAnimation(startView);
            }

            @Override
            public void remove(View startView, int cartNum) {
                updateCartBadge();
            }
        });
        // Rows can edit the cart for a new ticket, or when CtUtil.getCanUpdateStatus accepts the
        // ticket's status.
        adapter.setmCanUpdate(materialTicketsBean == null || CtUtil.getCanUpdateStatus(materialTicketsBean.getStatus()));
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(adapter);
    }

    private void initRefresh() {
        // Pull-down and pull-up both go through onRefreshLoad, which tells them apart by the
        // layout's state.
        idRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                onRefreshLoad(refreshlayout);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                onRefreshLoad(refreshlayout);
            }
        });
        // Starts the first load. The layout enters the refreshing state, so onRefreshLoad sets
        // pageIndex to 1.
        idRefreshLayout.autoRefresh();
    }

    private void onRefreshLoad(RefreshLayout refreshLayout) {
        // Example: autoRefresh gives isRefreshing true, so pageIndex becomes 1. A later pull-up
        // gives isLoading true, so pageIndex becomes 2. If neither state holds, nothing is loaded.
        if (refreshLayout.isRefreshing()) {
            pageIndex = 1;
        } else if (refreshLayout.isLoading()) {
            pageIndex++;
        } else {
            return;
        }

        loadMaterialList();
    }

    /**
     * 动画 中间贝塞尔
     *
     * @param v View
     */
    private void playAddAnimation(View v) {
        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        int[] end_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        int[] end_location2 = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标

        // Window coordinates are used for all three views, so the points share one frame before
        // the end y is shifted.
        v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）

        shoppingCart.getLocationInWindow(end_location);// 这是获取购物车图片的X、Y坐标(这是动画结束坐标)
        idRecycler.getLocationInWindow(end_location2);// 这是获取列表的X、Y坐标

        PointF startP = new PointF();
        PointF endP = new PointF();
        PointF controlP = new PointF();

        AnimShopButton b = null;

        // The adapter's add callback has to pass an AnimShopButton, because b's gap and radius are
        // read below without a null check.
        if (v instanceof AnimShopButton) {
            b = (AnimShopButton) v;
        }
        //起点
        startP.x = start_location[0] + b.getGapBetweenCircle() + b.getRadius();
        // x is the button's left edge plus gap and radius, and y is one button height above its
        // top. Example: a button at (600, 900) with gap 20, radius 30 and height 60 starts the
        // flight at (650, 840).
        startP.y = start_location[1] - v.getHeight();

        //终点
        endP.x = end_location[0];
        // The end y is the cart's y minus the list's y, and the end x is the cart's left edge.
        // Example: a cart at (40, 1800) with the list's top at 300 ends the flight at (40, 1500).
        endP.y = end_location[1] - end_location2[1];

        //控制点
        controlP.x = endP.x;
        // As the curve's control point, (end x, start y) makes the path leave the button sideways
        // and reach the cart moving vertically.
        controlP.y = startP.y;

        final FakeAddImageView fakeAdd = new FakeAddImageView(this);
        // The view is added before its layout params are read, because getLayoutParams returns
        // null until the view has a parent. addView supplies default params that are then resized
        // to 25dp.
        mainLayout.addView(fakeAdd);
        fakeAdd.setImageResource(R.drawable.shop_add_circle_blue_700_36dp);
        fakeAdd.getLayoutParams().width = getResources().
                getDimensionPixelSize(R.dimen.common_measure_25dp);
        fakeAdd.getLayoutParams().height = getResources().
                getDimensionPixelSize(R.dimen.common_measure_25dp);

        fakeAdd.setVisibility(View.VISIBLE);

        // ObjectAnimator derives the setter from the name "mPointF", so FakeAddImageView needs a
        // matching public setter that takes a PointF. On each frame it receives the evaluator's
        // point between startP and endP.
        ObjectAnimator mObjectAnimator = ObjectAnimator.ofObject(fakeAdd, "mPointF", new PointFTypeEvaluator(controlP), startP, endP);
        mObjectAnimator.setInterpolator(new AccelerateInterpolator());//加速插值器
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fakeAdd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view on end keeps mainLayout from collecting one leftover image per
                // add.
                fakeAdd.setVisibility(View.GONE);
                mainLayout.removeView(fakeAdd);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The cart icon bounces from 70% back to full size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shoppingCartLayout, "scaleX", 0.7f, 1f);
        ObjectAnimator sSCaleY = ObjectAnimator.ofFloat(shoppingCartLayout, "scaleY", 0.7f, 1f);
        scaleX.setInterpolator(new BounceInterpolator());
        sSCaleY.setInterpolator(new BounceInterpolator());

        AnimatorSet set = new AnimatorSet();
        // The scale pair waits for the flight to finish. setDuration on the set applies 500 ms to
        // each child, so the flight and the bounce take about a second together.
        set.play(scaleX).with(sSCaleY).after(mObjectAnimator);//两个缩放动画同时开始
        set.setDuration(500);
        set.start();

        // The badge changes as soon as the flight starts, not when it lands.
        updateCartBadge();
    }

    /**
     * 购物车徽章更新
     */
    private void updateCartBadge() {
        // The count is concatenated into a String. setText(int) would instead treat the number as
        // a string resource id.
        if (shopCart != null && shopCart.getAccount() > 0) {
            shoppingCartTotalNum.setVisibility(View.VISIBLE);
            shoppingCartTotalNum.setText("" + shopCart.getAccount());
        } else {
            shoppingCartTotalNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showCartDialog(View v) {
        // Does nothing while the cart is empty, so an empty cart never opens the dialog.
        if (shopCart != null && shopCart.getAccount() > 0) {
            CartDialog mCartDialog = new CartDialog(activity, shopCart, R.style.cartdialog);
            Window window = mCartDialog.getWindow();
            // The dialog edits the shared cart, so on dismiss the badge and the list rows are both
            // redrawn to match it.
            mCartDialog.setCartDialogImp(new CartDialog.CartDialogImp() {
                @Override
                public void dialogDismiss() {
                    updateCartBadge();
                    adapter.notifyDataSetChanged();
                }
            });
            mCartDialog.setmCanUpdate(materialTicketsBean == null || CtUtil.getCanUpdateStatus(materialTicketsBean.getStatus()));
            mCartDialog.setCancelable(true);
            mCartDialog.show();
            mCartDialog.setCanceledOnTouchOutside(true);

            // These attributes turn the dialog into a full-width sheet along the bottom with a
            // half-dark backdrop.
            WindowManager.LayoutParams mLayoutParams = window.getAttributes();
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.gravity = Gravity.BOTTOM;
            mLayoutParams.dimAmount = 0.5f;//背景黑色深度 0～1
            window.setAttributes(mLayoutParams);
        }
    }

    @OnClick({R.id.id_tv_buyNow, R.id.rlShenPiAll, R.id.rlCangGuanAll, R.id.shopping_cart_layout})
    @Override
    public void onClick(View v) {
        // Any tap is dropped when CtUtil.isFastDoubleClick returns true.
        if (CtUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.id_tv_buyNow:
                if (validateSelection()) {
                    // A null ticket code sends the cart as a new ticket.
                    commitTicket(taskBean.getId(), taskBean.getCode(), userBean.getId(),
                            shenPiEmployee.getId(), cangGuanEmployee.getId(), null,
                            compoundsBean.getId(), buildMaterialJson());
                }
                break;
            case R.id.rlShenPiAll:
                SelectEmployeeActivity.startActivityForResultBySingle(activity);
                // Set after the launch is still in time, because the result arrives later through
                // onActivityResult.
                selectedViewId = R.id.rlShenPiAll;
                break;
            case R.id.rlCangGuanAll:
                SelectEmployeeActivity.startActivityForResultBySingle(activity);
                selectedViewId = R.id.rlCangGuanAll;
                break;
            case R.id.shopping_cart_layout:
                showCartDialog(v);
                break;
        }
    }

    private boolean validateSelection() {
        // Employees are checked before the cart. A null cart skips the second check.
        if (shenPiEmployee == null || cangGuanEmployee == null) {
            ToastUtils.showShortToast(activity, "请选择员工");
            return false;
        }
        if (shopCart != null && shopCart.getAccount() <= 0) {
            ToastUtils.showShortToast(activity, "请选择物品");
            return false;
        }
        return true;
    }

    /**
     * 处理员工选择页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 41 with RESULT_OK and non-null data is handled. Cancels and other
        // codes change nothing.
        switch (requestCode) {
            case 41:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleEmployeeResult(data);
                }
                break;
            default:
                break;
        }
    }

    private void handleEmployeeResult(Intent data) {
        // If no row was tapped first, selectedViewId is 0 and the result is ignored.
        switch (selectedViewId) {
            case R.id.rlCangGuanAll:
                // 仓管
                cangGuanEmployee = data.getParcelableExtra("DistributionEmployeeBean");
                tvCangGuanName.setText(cangGuanEmployee.getName());
                break;
            case R.id.rlShenPiAll:
                // 审批
                shenPiEmployee = data.getParcelableExtra("DistributionEmployeeBean");
                tvShenPiName.setText(shenPiEmployee.getName());
                break;
            default:
        }
    }

    private void showSuccessAlert() {
        // When the only button is pressed, this screen, DisposeActivity and TaskDetailActivity are
        // closed through ActivityCollector.
        CtUtil.showAlertView("提示", "提交成功", "好的", null, null, activity, true, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                ActivityCollector.newInStance().finishActivity(MaterialPickActivity.this);
                ActivityCollector.newInStance().finishActivity(DisposeActivity.class);
                ActivityCollector.newInStance().finishActivity(TaskDetailActivity.class);

            }
        }, false, null, true);
    }

    private void showCommitDialog(String title) {
        // The inflated extra view holds the remark field and is passed to the alert as its custom
        // content.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ct_inclued_extview1, null);
        alertView = CtUtil.showAlertView(getString(R.string.ct_Shop_TiShi), title, getString(R.string.ct_cancel), new String[]{"确定"},
                null, activity, true, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        hideKeyboard();
                        // The cancel button reports position -1, so only the confirm button from
                        // this dialog sends the approval.
                        if (o == alertView && position != -1) {
                            String remark = editText.getText().toString().trim();
                            // When CtUtil.isSpByPicking accepts the status, the current cart goes
                            // with the approval. Otherwise only the code and remark are sent.
                            if (CtUtil.isSpByPicking(materialTicketsBean.getStatus())) {
                                approveTicket(buildMaterialJson(), materialTicketsBean.getMaterialTicketCode(), remark);
                            } else {
                                approveTicket(null, materialTicketsBean.getMaterialTicketCode(), remark);
                            }
                        }
                    }
                }, false, new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        hideKeyboard();
                    }
                }, true, extView);

        // Assigned after showAlertView returns. The listeners read editText only on a later tap,
        // so it is set by then.
        editText = (EditText) ButterKnife.findById(extView, R.id.idEdit_text);

    }

    private void hideKeyboard() {
        mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void loadMaterialList() {
        // A net_mode of 0 ends the load at once, stopping the spinner as a failure.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshLoad(false);
        } else {
            // Two requests run in sequence. The first response triggers the material list request
            // on an io thread, and results return to the main thread for the UI.
            RetrofitTools.getApiService().queryCinListCounts("5")
                    //订阅器绑定
                    .compose(RxUtil.<JsonResultModel<Integer>>applySchedulers(activity, ActivityEvent.DESTROY))
                    //切换到io线程执行flatMap
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<JsonResultModel<Integer>, Observable<JsonResultModel<List<ClientMaterialBean>>>>() {
                        @Override
                        public Observable<JsonResultModel<List<ClientMaterialBean>>> apply(@NonNull JsonResultModel<Integer> jsonResultModel) throws Exception {
                            return fetchCinsList(jsonResultModel);
                        }

                        public Observable<JsonResultModel<List<ClientMaterialBean>>> fetchCinsList(@NonNull JsonResultModel<Integer> jsonResultModel) throws Exception {
                            LogUtils.d("MaterialPickActivity", "Thread=" + Thread.currentThread().getName());
                            // With totalPages at 1, a successful refresh leaves pageIndex equal to
                            // it, so finishRefreshLoad marks load-more finished.
                            totalPages = 1;
                            return RetrofitTools.getApiService().queryCinsList("5");
                        }
                    })
                    //切换到主线程
                    .observeOn(AndroidSchedulers.mainThread())
                    //订阅
                    .subscribe(new BaseObserver<List<ClientMaterialBean>>() {

                        @Override
                        public void onSuccess(List<ClientMaterialBean> materialBeans) {
                            handleMaterials(materialBeans);
                        }

                        private void handleMaterials(List<ClientMaterialBean> materialBeans) {
                            LogUtils.d("MaterialPickActivity", "当前页个数=" + materialBeans.size());
                            dismissProgressDialog();
                            // Page 1 replaces the list and later pages append to it.
                            if (pageIndex == 1) {
                                materials.clear();
                            }
                            materials.addAll(materialBeans);
                            // For a new ticket the load ends here. Otherwise the spinner keeps
                            // running until loadMaterialTicket finishes, and the two employee
                            // lookups run alongside it.
                            if (materialTicketsBean == null || materialTicketsBean.getMaterialTicketCode() == null) {
                                adapter.notifyDataSetChanged();
                                finishRefreshLoad(true);
                            } else {
                                loadMaterialTicket(materialTicketsBean.getMaterialTicketCode());
                                loadEmployee("" + materialTicketsBean.getApproveEmployeeId());
                                loadEmployee("" + materialTicketsBean.getDeliveryEmployeeId());
                            }
                        }

                        @Override
                        public void onCodeError(List<ClientMaterialBean> materialBeans) {
                            handleMaterialsError(materialBeans);
                        }

                        private void handleMaterialsError(List<ClientMaterialBean> materialBeans) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                            finishRefreshLoad(false);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            LogUtils.d("MaterialPickActivity", "onFailure: " + t.getMessage());
                            finishRefreshLoad(false);
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }


                    });
        }
    }

    /**
     * The progress dialog opens before the network check, so the offline branch has to dismiss it.
     */
    private void commitTicket(String taskId, String taskCode, String userId, String shenPiId, String cangGuanId, String materialTicketCode, String compoundsId, String materialUsesJson) {
        loadProgressDialog("正在提交");
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .commitMateriaTicket("5", taskId, taskCode, userId, shenPiId, cangGuanId, materialTicketCode, compoundsId, materialUsesJson)
                    //订阅器绑定
                    .compose(RxUtil.<JsonResultModel<Object>>applySchedulers(activity, ActivityEvent.DESTROY))
                    //订阅
                    .subscribe(new BaseObserver<Object>() {

                        @Override
                        public void onSuccess(Object object) {
                            // On success the progress dialog is dismissed and the alert offers to
                            // close the task screens.
                            dismissProgressDialog();
                            showSuccessAlert();
                        }

                        @Override
                        public void onCodeError(Object object) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            LogUtils.d("MaterialPickActivity", "提交领料单Throwable------" + t.getMessage());
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);

                        }
                    });
        }
    }

    private void loadMaterialTicket(String materialTicketCode) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshLoad(false);
        } else {
            RetrofitTools.getApiService()
                    .getMaterialTicket("5", materialTicketCode)
                    //订阅器绑定
                    .compose(RxUtil.<JsonResultModel<List<ClientMaterialDetailBean>>>applySchedulers(activity, ActivityEvent.DESTROY))
                    //订阅
                    .subscribe(new BaseObserver<List<ClientMaterialDetailBean>>() {

                        @Override
                        public void onSuccess(List<ClientMaterialDetailBean> detailBeans) {
                            handleMaterialDetails(detailBeans);
                        }

                        private void handleMaterialDetails(List<ClientMaterialDetailBean> detailBeans) {
                            dismissProgressDialog();
                            // The map is rebuilt from the current materials list, so only
                            // materials loaded so far can match ticket lines.
                            materialMap.clear();
                            for (ClientMaterialBean bean : materials) {
                                materialMap.put(bean.getId(), bean);
                            }
                            if (detailBeans != null && detailBeans.size() > 0) {
                                // The cart is cleared only when the ticket has lines. An empty
                                // ticket leaves the cart as it was.
                                shopCart.clear();
                                for (ClientMaterialDetailBean bean : detailBeans) {
                                    ClientMaterialBean materialBean = materialMap.get(bean.getCinId());
                                    if (materialBean == null) {
                                        // Lines whose material is not in the loaded list are
                                        // skipped.
                                        continue;
                                    }
                                    // Each line adds its material once per unit. Example: a line
                                    // for material 12 with 3 units calls addSingleMap three times.
                                    for (int i = 0; i < bean.getNumbers(); i++) {
                                        shopCart.addSingleMap(materialBean);
                                    }
                                }
                                updateCartBadge();
                            }
                            adapter.notifyDataSetChanged();
                            finishRefreshLoad(true);
                        }

                        @Override
                        public void onCodeError(List<ClientMaterialDetailBean> detailBeans) {
                            handleMaterialDetailsError(detailBeans);
                        }

                        private void handleMaterialDetailsError(List<ClientMaterialDetailBean> detailBeans) {
                            dismissProgressDialog();
                            finishRefreshLoad(false);
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            finishRefreshLoad(false);
                            LogUtils.d("MaterialPickActivity", "onFailure: " + t.getMessage());
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

    private void loadEmployee(String employeeId) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .findEmployeeById("5", employeeId)
                    //订阅器绑定
                    .compose(RxUtil.<JsonResultModel<DistributionEmployeeBean>>applySchedulers(activity, ActivityEvent.DESTROY))
                    //订阅
                    .subscribe(new BaseObserver<DistributionEmployeeBean>() {

                        @Override
                        public void onSuccess(DistributionEmployeeBean detailBean) {
                            handleEmployee(detailBean);
                        }

                        private void handleEmployee(DistributionEmployeeBean detailBean) {
                            dismissProgressDialog();
                            // One callback serves both lookups. The returned id is compared with
                            // both ticket ids, so a person holding both roles fills both. Example:
                            // with approver 7 and delivery 9, a response with id "9" sets only
                            // cangGuanEmployee.
                            if (detailBean != null)
                                if (materialTicketsBean.getApproveEmployeeId() == Integer.parseInt(detailBean.getId())) {
                                    shenPiEmployee = detailBean;
                                    tvShenPiName.setText(shenPiEmployee.getName());
                                }
                            if (detailBean != null)
                                if (materialTicketsBean.getDeliveryEmployeeId() == Integer.parseInt(detailBean.getId())) {
                                    cangGuanEmployee = detailBean;
                                    tvCangGuanName.setText(cangGuanEmployee.getName());
                                }
                        }

                        @Override
                        public void onCodeError(DistributionEmployeeBean jsonResultModel) {
                            handleEmployeeError(jsonResultModel);
                        }

                        private void handleEmployeeError(DistributionEmployeeBean jsonResultModel) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            LogUtils.d("MaterialPickActivity", "onFailure: " + t.getMessage());
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

    private void approveTicket(String materialUsesJson, String materialTicketCode, String remark) {
        // The dialog opens before the network check, so the offline branch has to dismiss it.
        loadProgressDialog(getResources().getString(R.string.ct_commiting));
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .approvalMaterialTicker("5", materialUsesJson, materialTicketCode, remark)
                    //订阅器绑定
                    .compose(RxUtil.<JsonResultModel<Object>>applySchedulers(activity, ActivityEvent.DESTROY))
                    //订阅
                    .subscribe(new BaseObserver<Object>() {

                        @Override
                        public void onSuccess(Object o) {
                            dismissProgressDialog();

                            // After approval the same three screens close as after a commit, and a
                            // short toast confirms it.
                            ActivityCollector.newInStance().finishActivity(MaterialPickActivity.this);
                            ActivityCollector.newInStance().finishActivity(DisposeActivity.class);
                            ActivityCollector.newInStance().finishActivity(TaskDetailActivity.class);
                            ToastUtils.showShortToast(activity, "提交成功");

                        }

                        @Override
                        public void onCodeError(Object o) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            LogUtils.d("MaterialPickActivity", "onFailure: " + t.getMessage());
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }


    private String buildMaterialJson() {
        List<ClientMaterialBean> mMaterials = new ArrayList<>();
        // Each cart entry's count is written into its material bean as a string before
        // serializing. Example: a cart of {A→2, B→1} gives A.numbers "2" and B.numbers "1". These
        // are the same bean objects shown in the list.
        Set<Map.Entry<ClientMaterialBean, Integer>> set = shopCart.getSingleMap().entrySet();
        for (Map.Entry<ClientMaterialBean, Integer> entry : set) {
            ClientMaterialBean materialBean = entry.getKey();
            materialBean.setNumbers(entry.getValue() + "");
            mMaterials.add(materialBean);
        }
        LogUtils.d("MaterialPickActivity", GsonUtil.toJson(mMaterials));
        return GsonUtil.toJson(mMaterials);
    }

    private void finishRefreshLoad(boolean success) {
        // The layout's state tells which spinner to stop. After a refresh, load-more is re-enabled
        // because an earlier page may have marked it finished.
        if (idRefreshLayout.isRefreshing()) {
            idRefreshLayout.finishRefresh(success);
            idRefreshLayout.setLoadmoreFinished(false);
        } else {
            idRefreshLayout.finishLoadmore(success);
            // A failed load-more rolls pageIndex back. Example: a failed page 3 leaves pageIndex
            // at 2, so the next pull-up asks for page 3 again.
            if (!success) {
                pageIndex--;
            }
        }
        // When pageIndex reaches totalPages, load-more is disabled. This check runs after both
        // refresh and load-more.
        if (totalPages == pageIndex) {
            idRefreshLayout.setLoadmoreFinished(true);
        }
    }
}
