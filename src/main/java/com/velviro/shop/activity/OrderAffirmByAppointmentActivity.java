/*
 * Collects the details for booking a repair from one shop and submits them as an order. The
 * ShopCart and ShopBean extras supply the goods and the shop. loadOrderInfo fills in the price,
 * contact and address, starts the work-time request and builds the address picker, and then
 * buildGoodsJson packs the cart into JSON. The time picker only exists once the work-time response
 * arrives. The selected state of the address and time labels serves as the "value chosen" flag
 * that onClick checks before submitting.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.ShopCart;
import com.velviro.shop.bean.ShopWorkDateBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述 预 约 维 修 - 填写维修信息
 */
public class OrderAffirmByAppointmentActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.id_ll_maintenance)
    RelativeLayout idLlMaintenance;
    /**
     * Same object as this; kept so the anonymous listeners and callbacks can pass the activity as
     * a Context.
     */
    private OrderAffirmByAppointmentActivity activity;

    /**
     * Null until loadShopWorkTime gets a non-null list back, so tapping the time row does nothing
     * before then.
     */
    private OptionsPickerView bookTimePicker;//预约日期选择器
    /**
     * Created in initAddressPicker during init, so it exists before any click; it has no options
     * when the shop's address list is null.
     */
    private OptionsPickerView addressPicker;//预约地点选择器

    @Bind(R.id.id_tvBookTime)
    TextView idTvBookTime;
    @Bind(R.id.id_final_money)
    TextView idFinalMoney;
    @Bind(R.id.id_editRemark)
    EditText idEditRemark;
    @Bind(R.id.id_bookAddress)
    TextView idBookAddress;
    @Bind(R.id.id_editBookPhone)
    EditText idEditBookPhone;
    @Bind(R.id.id_editBookName)
    EditText idEditBookName;
    @Bind(R.id.id_tv_commitOrder)
    TextView idTvCommitOrder;
    @Bind(R.id.id_rl_bookAddressInfo)
    RelativeLayout idRlBookAddressInfo;

    private UserBean user;
    private ShopCart shopCart;
    private ShopBean shop;

    /**
     * Filled once by buildGoodsJson during init, so it carries the cart quantities as they were
     * when the screen opened.
     */
    private String goodsJson = null;//用于提交时打包的商品列表json数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_oderaffirm_appoint);
        activity = this;
        // Views must be bound before init runs, since every step after this writes to the @Bind
        // fields.
        ButterKnife.bind(activity);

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
        mTitleTextView.setText(R.string.ct_finalMoney_rev_hint);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // loadOrderInfo has to run first: it assigns shopCart, which buildGoodsJson reads.
        loadOrderInfo();
        buildGoodsJson();
    }

    /**
     * 加载订单信息，包括用户信息和商品信息
     */
    private void loadOrderInfo() {
        user = CtUtil.getBindUserBean(activity);
        // Callers must supply both the ShopCart and ShopBean extras; every later step dereferences
        // them without a null check.
        shopCart = getIntent().getParcelableExtra("ShopCart");
        shop = getIntent().getParcelableExtra("ShopBean");
        // onClick reads this text back as the order amount, so the submitted price is exactly the
        // formatted value shown here.
        idFinalMoney.setText(CtUtil.getPriceFormat(shopCart.getShoppingTotalPrice()) + "");

        // Asynchronous: the time picker and its default value appear only when this request
        // answers.
        loadShopWorkTime(shop.getShopId() + "");
        initAddressPicker();

        // Contact fields default to the bound user's name and phone but stay editable; the account
        // phone is still sent separately as userPhone.
        idEditBookName.setText(user.getName());
        idEditBookPhone.setText(user.getPhone());

        // Runs after initAddressPicker, so for mode 2 it takes over the address label and hides
        // the row that would open the picker.
        showFixAddress(shop.getFixAddress());
    }

    /**
     * 展示维修地址
     *
     * @param fixAddress
     */
    private void showFixAddress(int fixAddress) {
        // Only value 2 changes anything; any other mode keeps the pickable address row.
        switch (fixAddress) {
            case 2://固定使用商家第一个地址，不再提供地址选择
                String preAddress = "";
                // With no shop addresses the label gets an empty string, but it is still marked
                // selected.
                if (shop.getShopAddress() != null && shop.getShopAddress().size() > 0) {
                    preAddress = shop.getShopAddress().get(0);
                }
                idBookAddress.setText(preAddress);
                idBookAddress.setSelected(true);
                idRlBookAddressInfo.setVisibility(View.GONE);
                // The fixed address is also copied into the remark field, which is submitted as
                // the order remark.
                idEditRemark.setText(preAddress);
                break;
            default:
                break;
        }
    }


    /**
     * 构建goodsJson
     */
    private void buildGoodsJson() {
        // Each cart entry maps a GoodsBean to its quantity; the count is written onto the bean as
        // a string, so an entry with value 2 is serialized with itemNumbers "2".
        List<GoodsBean> goods = new ArrayList<>();
        for (Map.Entry<GoodsBean, Integer> entry : shopCart.getShoppingSingle().entrySet()) {
            GoodsBean good = entry.getKey();
            int number = entry.getValue();
            good.setItemNumbers(number + "");
            goods.add(good);
        }
        goodsJson = GsonUtil.toJson(goods);
    }


    /**
     * 初始化时间选择器
     */
    private void initBookTimePicker(final List<String> times) {

        // Pre-selects the first slot so the label is marked as chosen without opening the picker;
        // with an empty list the label stays unselected and submit is blocked at the time check.
        if (times != null && times.size() > 0) {//默认展示第一个时间
            setBookTime(times, 0);
        }

        // The callback indexes the same times list that is passed to setPicker, so options1 lines
        // up with the row the user picked.
        bookTimePicker = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                setBookTime(times, options1);
            }
        })
                .setContentTextSize(20)
                .setDividerColor(ContextCompat.getColor(activity, R.color.gray))
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setTitleColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setBackgroundId(0x66000000)
                .build();

        bookTimePicker.setPicker(times);
    }

    /**
     * 展示预约时间
     */
    private void setBookTime(List<String> times, int options1) {
        // options1 must be a valid index into times; callers pass either 0 after a size check or
        // an index from the picker.
        String time = times.get(options1);
        idTvBookTime.setText(time);
        idTvBookTime.setSelected(true);
    }


    private void initAddressPicker() {
        // Same default-to-first rule as the time picker; with no addresses the label stays
        // unselected and submit stops at the address check.
        if (shop.getShopAddress() != null && shop.getShopAddress().size() > 0) {//默认展示第一个地址
            setBookAddress(0);
        }

        addressPicker = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                setBookAddress(options1);
            }
        })
                .setContentTextSize(20)
                .setDividerColor(ContextCompat.getColor(activity, R.color.gray))
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setTitleColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setBackgroundId(0x66000000)
                .build();

        // With a null address list the picker is still built but receives no options.
        if (shop.getShopAddress() != null) {

            LogUtils.d("OrderAffirmByAppointmentActivity", shop.getShopAddress().size() + "initOptionAddress: " + shop.getShopAddress());
            addressPicker.setPicker(shop.getShopAddress());
        }
    }

    /**
     * 展示预约地址
     */
    private void setBookAddress(int options1) {
        // Reads the shop's list directly, so the index must follow the order the picker was given.
        String address = shop.getShopAddress().get(options1);
        idBookAddress.setText(address);
        idBookAddress.setSelected(true);
    }

    @OnClick({R.id.id_tv_commitOrder, R.id.id_ll_maintenance, R.id.id_rl_bookAddressInfo})
    public void onClick(View v) {
        if (CtUtil.isFastDoubleClick()) {
            return;
        }

        // Read on every click but only used by the commit branch.
        String finalMoney = idFinalMoney.getText() + "";
        String preAddress = null;
        String bookTime = null;
        String bookName = null;
        String bookPhone = null;

        // The time and address rows only open their pickers; a null picker makes the tap a no-op.
        switch (v.getId()) {
            case R.id.id_ll_maintenance:
                if (bookTimePicker != null) {
                    bookTimePicker.show();
                }
                break;
            case R.id.id_rl_bookAddressInfo:
                if (addressPicker != null) {
                    addressPicker.show();
                }
                break;
            case R.id.id_tv_commitOrder:
                // isSelected is the "value chosen" marker set by setBookAddress, setBookTime and
                // showFixAddress; the checks run address, time, name and then phone, and stop at
                // the first failure with its own toast.
                if (!idBookAddress.isSelected()) {
                    ToastUtils.showOnceToast(activity, R.string.ct_preAddressSelect_hint);
                    return;
                }
                preAddress = idBookAddress.getText().toString();

                if (!idTvBookTime.isSelected()) {
                    ToastUtils.showOnceToast(activity, R.string.ct_bookTimeSelect_hint);
                    return;
                }


                bookName = idEditBookName.getText() + "";
                if (StringUtils.isBlank(bookName)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_bookNameEmpty_hint);
                    return;
                }

                bookPhone = idEditBookPhone.getText() + "";
                if (StringUtils.isBlank(bookPhone)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_bookPhoneEmpty_hint);
                    return;
                }

                // The dialog opened here is closed by submitAppointOrder on every outcome,
                // including the offline early return.
                loadProgressDialog("正在提交");
                bookTime = idTvBookTime.getText() + "";
                // Turns the chosen slot label into its date at midnight; see toStartOfDay.
                bookTime = toStartOfDay(bookTime);
                String remark = idEditRemark.getText() + "";
                // The user phone comes from the bound account, while bookPhone and bookName come
                // from the editable fields.
                submitAppointOrder(preAddress, bookPhone, bookName, user.getPhone(), "3", remark, "0", bookTime, finalMoney, shop.getShopId() + "", goodsJson);
                break;
            default:
                break;
        }

    }

    /**
     * 取预约时间中的日期，并定为当天零点
     *
     * @param bookTime
     */
    private String toStartOfDay(String bookTime) {
        // Slot labels are built as workDate, week and begin~end joined by spaces, so the first
        // space-separated token is the date; for example, a label "D W 09:00~18:00" becomes "D
        // 00:00:00". This relies on the work date itself containing no space.
        String date = bookTime.split(" ")[0];
        return date + " 00:00:00";
    }


    /**
     * 提交预约订单
     *
     * @param preAddress
     * @param bookPhone
     * @param bookName
     * @param userPhone
     * @param orderSource
     * @param remark
     * @param orderType
     * @param bookTime
     * @param finalMoney
     * @param shopId
     * @param goodsJson
     */
    private void submitAppointOrder(String preAddress,
                                    final String bookPhone,
                                    final String bookName,
                                    final String userPhone,
                                    String orderSource,
                                    String remark,
                                    String orderType,
                                    String bookTime,
                                    String finalMoney,
                                    String shopId,
                                    String goodsJson) {

        // Net mode 0 stops before any request is sent and closes the dialog opened in onClick.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }

        // Every BaseObserver callback below dismisses that progress dialog before doing anything
        // else.
        RetrofitTools.getApiService().addSubOrder("5", preAddress, bookPhone, bookName, userPhone, orderSource, remark, orderType, bookTime, finalMoney, shopId, goodsJson)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object baseObjectBean) {
                        dismissProgressDialog();
                        // The alert offers one extra button besides the confirm text; its index 0
                        // is the position onItemClick checks to open the order list.
                        CtUtil.showAlertView(
                                OrderAffirmByAppointmentActivity.this.activity.getString(R.string.ct_appointSuccessTitle),
                                OrderAffirmByAppointmentActivity.this.activity.getString(R.string.ct_successContent),
                                OrderAffirmByAppointmentActivity.this.activity.getResources().getString(R.string.ct_ok),
                                new String[]{OrderAffirmByAppointmentActivity.this.getResources().getString(R.string.ct_queryOrder_hint)},
                                null,
                                activity, true,
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {

                                        // Any choice closes this screen and GoodsListActivity,
                                        // leaving the booking flow; position 0 also opens
                                        // OrderListActivity.
                                        ActivityCollector.newInStance().finishActivity(activity);
                                        ActivityCollector.newInStance().finishActivity(GoodsListActivity.class);

                                        if (position == 0) {
                                            Intent intent = new Intent(activity, OrderListActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }, false, null, true);
                    }

                    @Override
                    public void onCodeError(Object o) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                    @Override
                    public void onOtherCode(int code) {
                        dismissProgressDialog();
                        // Only code 2 shows a message; any other code just closes the dialog.
                        switch (code) {
                            case 2:
                                ToastUtils.showOnceToast(activity, R.string.ct_stocksNotMatchAgain_hint);
                                break;
                        }
                    }
                });
    }

    /**
     * 加载该服务项目的可预约时间
     *
     * @param shopId
     */
    private void loadShopWorkTime(String shopId) {
        // Returning here means the time picker is never created, so submit stays blocked at the
        // time check.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }

        RetrofitTools.getApiService().queryShopsWorkTime("5", shopId)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object dataList) {
                        // The untyped response body is cast to a list of ShopWorkDateBean.
                        handleWorkTimes((List<ShopWorkDateBean>) dataList);
                    }

                    @Override
                    public void onCodeError(Object dataList) {
                        handleWorkTimeError((List<ShopWorkDateBean>) dataList);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                    public void handleWorkTimes(List<ShopWorkDateBean> dataList) {
                        dismissProgressDialog();
                        List<String> times = new ArrayList<>();

                        // A null list leaves the picker unbuilt, while an empty list builds a
                        // picker with no rows.
                        if (dataList != null) {
                            for (ShopWorkDateBean shopWorkDateBean : dataList) {
                                // Each label is workDate, week and then beginTime~endTime,
                                // separated by single spaces; toStartOfDay depends on the date
                                // being the first token.
                                String bookTime = new StringBuilder(shopWorkDateBean.getWorkDate())
                                        .append(" ")
                                        .append(shopWorkDateBean.getWeek())
                                        .append(" ")
                                        .append(shopWorkDateBean.getBeginTime())
                                        .append("~")
                                        .append(shopWorkDateBean.getEndTime())
                                        .toString();

                                times.add(bookTime);
                            }
                            initBookTimePicker(times);
                        }
                    }

                    // The error body is ignored and only a toast is shown, so no picker is
                    // created.
                    public void handleWorkTimeError(List<ShopWorkDateBean> dataList) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                });
    }




}
