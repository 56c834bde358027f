/*
 * Confirms an ordinary shop order: it shows the cart total, collects either a delivery consignee
 * or booking details depending on the shop's fixAddress mode, lets the user pick one of three pay
 * types, and submits a preorder to the server. onCreate binds views and registers for event bus
 * posts, then initData reads the ShopCart and ShopBean extras and sets up the mode, and
 * initGoodsInfo builds goodsName, body and goodsJson, which are all used at submit time.
 * Submitting runs a confirm dialog, then submitOrder validates, requestPreOrder calls the server
 * and handlePreOrderResult hands off to the parent's Alipay, WeiXin or UnionPay payment. Success
 * arrives as integer events in onEventMainThread, which shows a dialog and reports outTradeNo,
 * stored from the preorder response, as paid.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.velviro.base.ActivityCollector;
import com.velviro.base.OrderPayActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.bean.ConsigneeBean;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.PayParamsResultBean;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.ShopCart;
import com.velviro.shop.bean.ShopWorkDateBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 普通订单确认界面
 */
public class OrderAffirmByGeneralActivity extends OrderPayActivity implements View.OnClickListener {
	
	@Bind(R.id.id_ConsigneeName)
	TextView idConsigneeName; // Consignee姓名
	
	@Bind(R.id.id_ConsigneePhone)
	TextView idConsigneePhone; // Consignee 电话

	@Bind(R.id.id_ConsigneeAddress)
	TextView idConsigneeAddress; // Consignee 地址
	
	/**
	 * Shows the formatted cart total set in initData; submitOrder reads this text back as the
	 * amount sent with the preorder, so whatever is displayed is what the server receives.
	 */
	@Bind(R.id.id_final_money)
	TextView idFinalMoney;
	
	/**
	 * Remark sent with every preorder; in mode 2 it is prefilled with the fixed shop address.
	 */
	@Bind(R.id.id_editRemark)
	EditText idEditRemark;
	
	@Bind(R.id.id_tv_commitOrder)
	TextView idTvCommitOrder;
	
	/**
	 * This and the next two images are stored in payTypeImages in the order 0 Alipay, 1 WeiXin, 2
	 * UnionPay, the same codes payType uses.
	 */
	@Bind(R.id.id_imgSelectAlipay)
	ImageView idImgSelectAlipay;

	@Bind(R.id.id_imgSelectWeiXin)
	ImageView idImgSelectWeiXin;

	@Bind(R.id.id_imgSelectUnion)
	ImageView idImgSelectUnion;

	@Bind(R.id.alipay_paytypes_client_rl)
	RelativeLayout alipayPaytypesClientRl;
	
	@Bind(R.id.weixin_paytypes_client_rl)
	RelativeLayout weixinPaytypesClientRl;
	
	@Bind(R.id.unionpay_paytypes_client_rl)
	RelativeLayout unionpayPaytypesClientRl;
	
	@Bind(R.id.id_rl_Consignee)
	RelativeLayout idRlConsignee;
	
	// 保养预约部分的变量
	@Bind(R.id.id_rl_bookAddressInfo)
	RelativeLayout idRlBookAddressInfo;
	
	@Bind(R.id.id_ll_weixin_text_all)
	LinearLayout idLlWeixinTextAll;

	/**
	 * Its selected state doubles as the flag that a booking time was chosen: setBookTime sets it
	 * and submitOrder refuses modes 1 and 2 while it is unset.
	 */
	@Bind(R.id.id_tvBookTime)
	TextView idTvBookTime;
	
	@Bind(R.id.id_ll_maintenance)
	RelativeLayout idLlMaintenance;
	
	@Bind(R.id.id_editBookPhone)
	EditText idEditBookPhone;
	
	@Bind(R.id.id_editBookName)
	EditText idEditBookName;
	
	@Bind(R.id.id_ll_IncludeConsigneeAll)
	LinearLayout idLlIncludeConsigneeAll;
	
	@Bind(R.id.id_ll_IncludePickGoodsAll)
	LinearLayout idLlIncludePickGoodsAll;
	
	/**
	 * Like idTvBookTime, its selected state marks that a booking address is set, and submitOrder
	 * checks it before reading the text.
	 */
	@Bind(R.id.id_bookAddress)
	TextView idBookAddress;
	
	
	/**
	 * Filled in initData; selectPayTypeImage walks all three slots to clear every image but the
	 * chosen one, so the slots must be set before any pay-type click.
	 */
	private ImageView[] payTypeImages = new ImageView[3];

	/**
	 * Replaced as a whole from the server list or from the consignee manager's result, passed to
	 * that manager when it opens, and searched by getDefault.
	 */
	private ArrayList<ConsigneeBean> consigneeList = new ArrayList<ConsigneeBean>();

	private ConsigneeBean selectedConsignee; // 选中的收货人信息
	private ShopCart shopCart; // 商品车
	
	private UserBean userBean;
	
	private ShopBean shopBean;
	private OrderAffirmByGeneralActivity activity;
	private String goodsName; // 商品名称
	private String body; // 描述信息
	
	/**
	 * JSON array of the cart's goods with their counts set, built once in initGoodsInfo and sent
	 * as the goods parameter of every preorder.
	 */
	private String goodsJson = null;
	
	/**
	 * Set from the preorder response (out_trade_no for Alipay and WeiXin, orderId for UnionPay)
	 * and passed to updatePayStatus when a payment success event arrives.
	 */
	private String outTradeNo;
	
	private int payType = -1; // 付款类型：0支付宝，1微信，2银联，-1未选择
	
	/**
	 * Stays null until the shop work times load with a non-null list, which is why onClick checks
	 * it before showing.
	 */
	private OptionsPickerView bookTimePicker;
	
	/**
	 * Built only in modes 1 and 2; stays null in mode 0, so onClick checks it before showing.
	 */
	private OptionsPickerView bookAddressPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_oderaffirm_general);
		activity = this;
		// Views must be bound before init runs, because initData writes to the bound fields
		// straight away.
		ButterKnife.bind(activity);
		// Registers this activity for event bus posts handled in onEventMainThread; onDestroy
		// unregisters it.
		CtUtil.registerEventBus(activity);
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
		// initData must come first, since it sets shopCart, which initGoodsInfo reads.
		initData();
		initGoodsInfo();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		payTypeImages[0] = idImgSelectAlipay;
		payTypeImages[1] = idImgSelectWeiXin;
		payTypeImages[2] = idImgSelectUnion;
		
		userBean = CtUtil.getBindUserBean(activity);
		
		// Both extras must be present: the lines after this dereference shopCart and shopBean
		// without a null check.
		shopCart = getIntent().getParcelableExtra("ShopCart");
		shopBean = getIntent().getParcelableExtra("ShopBean");
		idFinalMoney.setText("" + CtUtil.getPriceFormat(shopCart.getShoppingTotalPrice()));
		// 银联回调
		setupUnionPayListener();
		
		int  fixAddress = shopBean.getFixAddress(); // 判断当前固定地址的位置
		// 保养预约
		applyFixAddressMode(fixAddress);
	}

	/**
	 * 保养预约、购买、户外安装模式
	 * @param fixAddress
	 */
	private void applyFixAddressMode(int fixAddress) {
		// fixAddress 0无固定地址，1保养，2户外安装(点到点维修)
		switch (fixAddress) {
		// Mode 0, plain delivery: fetch the user's saved consignees by phone and show the
		// consignee block instead of the booking block.
		case 0:
			loadConsigneeList(userBean.getPhone());
			idLlIncludeConsigneeAll.setVisibility(View.VISIBLE);
			idLlIncludePickGoodsAll.setVisibility(View.GONE);
			break;
		// Mode 1: booking at a shop address the user picks from the address picker.
		case 1:
			initPickupMode();
			break;
		// Mode 2 uses the same booking layout but fixes the address to the first shop address,
		// hides the address picker row and copies the address into the remark; with no shop
		// addresses the text is empty but the view is still marked selected.
		case 2:
			initPickupMode();
			String  shopAdddress="";
			if(shopBean.getShopAddress()!=null&&shopBean.getShopAddress().size()>0){
				shopAdddress=shopBean.getShopAddress().get(0);
			}
			idBookAddress.setText(shopAdddress);
			idBookAddress.setSelected(true);
			idRlBookAddressInfo.setVisibility(View.GONE);
			idEditRemark.setText(shopAdddress);
			
			break;
		// Any other value leaves both blocks as laid out, and submitOrder then does nothing for
		// this mode.
		default:
			break;
		}
	}

	/**
	 * Shared setup for modes 1 and 2: build the address picker, request the shop's work dates for
	 * the time picker, swap the visible block and prefill the editable booker name and phone from
	 * the bound user.
	 */
	private void initPickupMode() {
		initBookAddressPicker();
		loadShopWorkTimes(shopBean.getShopId() + "");
		idLlIncludeConsigneeAll.setVisibility(View.GONE);
		idLlIncludePickGoodsAll.setVisibility(View.VISIBLE);
		// 显示预约人信息
		idEditBookName.setText(userBean.getName());
		idEditBookPhone.setText(userBean.getPhone());
	}

	private void setupUnionPayListener() {
		// Registers UnionPay callbacks with the parent pay activity: data returned by the payment
		// client is verified on the server and then queried, and a direct status query skips the
		// verification.
		setUnionPayListener(new UnionPayListener() {
			@Override
			public void verifyUnionResultData(PayParamsResultBean bean, String txnData) {
				//验签+更新后台orderId+txnTime状态
				loadProgressDialog("正在查询支付结果");
				verifyUnionPay(bean, txnData);
			}

			@Override
			public void QueryUnionOrderStatus(PayParamsResultBean bean) {
				// 主动查询订单状态
				queryUnionOrderStatus(bean.getOrderId(), bean.getTxnTime());
			}
		});
	}
	
	/**
	 * 初始化时间选择器
	 * @param workTimes
	 */
	private void initBookTimePicker(final List<String> workTimes) {
		// A null or empty list leaves the time view unset and unselected, so submitOrder will
		// block the booking modes.
		if (null != workTimes && workTimes.size() > 0) {
			// 设置初始值
			setBookTime(workTimes, 0);
		}
		bookTimePicker = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
		@Override
		public void onOptionsSelect(int options1, int option2, int options3, View v) {
			// 返回的分别是对应的选项索引
			setBookTime(workTimes, options1);
		}})
		.setContentTextSize(20)
		.setDividerColor(ContextCompat.getColor(activity, R.color.gray))
	    .setSelectOptions(0)
	    .setBgColor(0xFFFFFFFF)
	    .setTitleBgColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
	    .setTitleColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
	    .setCancelColor(0xFFFFFFFF)
	    .setSubmitColor(0xFFFFFFFF)
	    .setTextColorCenter(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
	    .setBackgroundId(0x66000000) //设置外部遮罩颜色
	    .build();
		// The picker shows the same strings that setBookTime indexes, so a chosen index maps
		// directly back into workTimes.
		bookTimePicker.setPicker(workTimes);
	}
	
	private void setBookTime(final List<String> workTimes, int options1) {
		String showWorkTime = workTimes.get(options1);
		idTvBookTime.setText(showWorkTime);
		idTvBookTime.setSelected(true);
	}
	
	private void initBookAddressPicker() {
		if (null != shopBean.getShopAddress() && shopBean.getShopAddress().size() > 0) {
			// 设置初始值
			setBookAddress(0);
		}
		bookAddressPicker = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
		@Override
		public void onOptionsSelect(int options1, int option2, int options3, View v) {
			// 返回的分别是对应的选项索引
			setBookAddress(options1);
		}})
		.setContentTextSize(20)
		.setDividerColor(ContextCompat.getColor(activity, R.color.gray))
	    .setSelectOptions(0)
	    .setBgColor(0xFFFFFFFF)
	    .setTitleBgColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
	    .setTitleColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
	    .setCancelColor(0xFFFFFFFF)
	    .setSubmitColor(0xFFFFFFFF)
	    .setTextColorCenter(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
	    .setBackgroundId(0x66000000) //设置外部遮罩颜色
	    .build();
		// Without an address list the picker is still built, just with no options set.
		if (null != shopBean.getShopAddress()) {
			bookAddressPicker.setPicker(shopBean.getShopAddress());
		}
	}
	
	/**
	 * Selected index into the shop address list; marking the view selected is what submitOrder
	 * checks.
	 */
	private void setBookAddress(int options1) {
		String showBookAddress = shopBean.getShopAddress().get(options1);
		idBookAddress.setText(showBookAddress);
		idBookAddress.setSelected(true);
	}
	
	/**
	 * 初始化商品信息
	 */
	private void initGoodsInfo() {
		//1、商品名称
		String goodsNameTemp = shopCart.getShoppingSingle().keyAt(0).getItemName();
		// The name is the first cart item's, cut to 15 characters; for example a 20-character name
		// keeps characters 0 to 14.
		if(goodsNameTemp.length() > 15){
			goodsName = goodsNameTemp.substring(0, 15);
		}else{
			goodsName = goodsNameTemp;
		}
		
		//2、描述信息
		body= getResources().getString(R.string.ct_body_hint);
		
		// With more than one distinct item the suffix 等 is added after the cut, so the name can
		// reach 16 characters.
		if(shopCart.getShoppingSingle().size() > 1){
			goodsName += "等";
		}
		
		List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
		
		// Each entry maps a GoodsBean to its quantity; writing the quantity into the bean, which
		// is the same object the cart holds, makes the serialized list carry counts.
		for(Map.Entry<GoodsBean, Integer> entry:shopCart.getShoppingSingle().entrySet()){
			GoodsBean goodsBean =  entry.getKey();
			goodsBean.setItemNumbers(entry.getValue()+"");
			goodsList.add(goodsBean);
		}
		
		goodsJson = GsonUtil.toJson(goodsList);
	}

	/**
	 * 刷新收货人信息
	 */
	private void refreshConsignee() {
		// Called after consigneeList changes, so the shown consignee follows the stored default
		// id.
		this.selectedConsignee = getDefault();
		showConsigneeInfo();
	}
	
	/**
	 * 获取默认的收货人信息
	 */
	public ConsigneeBean getDefault() {
		// Stored current consignee id, -1 when none is saved; the loop returns null if no entry
		// matches, for example when the list is empty.
		long consigneeDefaultId = PreferencesUtils.getLong(activity, "jkey_shop_current_consignee_id", -1L);
		
		for (ConsigneeBean bean : consigneeList) {
			if(bean.getUserDeliveryAddrId()==consigneeDefaultId){
				return bean;
			}
		}
		
		return null;
	}
	
	/**
	 * 显示收货人信息
	 */
	private void showConsigneeInfo(){
		// A null selection shows the no-address hint and blanks phone and address.
		if(null != selectedConsignee){
			this.idConsigneeName.setText(selectedConsignee.getUserDeliveryAddrUsername());
			this.idConsigneePhone.setText(selectedConsignee.getUserDeliveryAddrPhone());
			this.idConsigneeAddress.setText(selectedConsignee.getUserDeliveryAddrAddress());
		}else{
			this.idConsigneeName.setText(R.string.ct_noAddress_hint);
			this.idConsigneePhone.setText("");
			this.idConsigneeAddress.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 73 is the request code onClick uses for the consignee manager; the returned list
		// replaces the local one and the default is looked up again.
		case 73:
			// A cancelled return or one without data keeps the current list and selection.
			if(resultCode == RESULT_OK&&null!=data){
				ArrayList<ConsigneeBean> list = data.getParcelableArrayListExtra("ConsigneeBeanList");
				//初始化consigneeList
				consigneeList.clear();
				consigneeList.addAll(list);
				refreshConsignee();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查是否选中收货人信息
	 */
	public boolean checkConsigneeIsSelect(){
		if(null != selectedConsignee){
			return true;
		}
		
		return false;
	}
	
	//---------------------------------------------------银联监听------------------------------------------------------------------------
	
	public void onEventMainThread(Integer value) {
		// 69 refreshes the shown consignee; 70, 71 and 72 each mean a payment succeeded, so the
		// success dialog is shown and outTradeNo is reported paid. queryUnionOrderStatus posts 72.
		switch (value) {
		case 69:
			refreshConsignee();
			break;
		case 70:
			showPaySuccessDialog();
			// 修改订单状态
			updatePayStatus(outTradeNo);
			break;
		case 71:
			showPaySuccessDialog();
			// 修改订单状态
			updatePayStatus(outTradeNo);
			break;
		case 72:
			showPaySuccessDialog();
			// 修改订单状态
			updatePayStatus(outTradeNo);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown, so later posts no longer call
		// onEventMainThread here.
		CtUtil.unregisterEventBus(activity);
		super.onDestroy();
	}
	
	private void showPaySuccessDialog(){
		// Clicking any item closes this screen and the goods list screen; position 0, the
		// query-order button, also opens the order list.
		CtUtil.showAlertView(activity.getString(R.string.ct_paySuccessTitle), activity.getString(R.string.ct_successContent), activity.getResources().getString(R.string.ct_ok),
				new String[] { getResources().getString(R.string.ct_queryOrder_hint) }, null, activity, true, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						// 关闭当前界面和商品列表界面
						ActivityCollector.newInStance().finishActivity(activity);
						ActivityCollector.newInStance().finishActivity(GoodsListActivity.class);

						switch (position) {
						case 0:
							Intent intent = new Intent(activity, OrderListActivity.class);
							startActivity(intent);
							break;
						}
					}
				}, false, null, true);
	}
	
	//---------------------------------------------------按键------------------------------------------------------------------------
	@OnClick({R.id.id_tv_commitOrder,R.id.alipay_paytypes_client_rl,R.id.weixin_paytypes_client_rl,R.id.unionpay_paytypes_client_rl,
		R.id.id_rl_Consignee, R.id.id_ll_maintenance,R.id.id_rl_bookAddressInfo})
	@Override
	public void onClick(View v) {
		// Skips the click when CtUtil reports a fast double click, so one tap cannot open two
		// dialogs or submit twice.
		if(!CtUtil.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.id_ll_maintenance:
				if (null != bookTimePicker) {
					bookTimePicker.show();
				}
				break;
			case R.id.id_rl_bookAddressInfo:
				if (null != bookAddressPicker) {
					bookAddressPicker.show();
				}
				break;
			case R.id.id_rl_Consignee:
				Intent intent = new Intent(activity,ConsigneeInfoManagerActivity.class);
				intent.putParcelableArrayListExtra("ConsigneeBeanList", consigneeList);
				// Request code 73 is matched in onActivityResult, which takes the edited list
				// back.
				startActivityForResult(intent, 73);
				break;
			case R.id.id_tv_commitOrder:
				// Confirms before submitting; only position 0, the OK button, calls submitOrder.
				CtUtil.showAlertView(activity.getString(R.string.ct_Shop_TiShi),
						activity.getString(R.string.ctShopCommitOrderYesNoText),
						activity.getResources().getString(R.string.ct_cancel),new String[]{getResources().getString(R.string.ct_ok)},null,
						activity, true,new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						switch (position) {
						case 0:
							submitOrder();
							break;
						}
					}
				}, false, null, true);
				
				break;
			case R.id.alipay_paytypes_client_rl:
				// payType codes match the payTypeImages indexes and are what handlePreOrderResult
				// switches on.
				payType = 0;
				selectPayTypeImage(idImgSelectAlipay);
				break;
			case R.id.weixin_paytypes_client_rl:
				payType = 1;
				selectPayTypeImage(idImgSelectWeiXin);
				break;
			case R.id.unionpay_paytypes_client_rl:
				payType = 2;
				selectPayTypeImage(idImgSelectUnion);
				break;
			}
		}
	}
	/**
	 * 提交订单
	 */
	private void submitOrder(){
		// Checks stop at the first failure with a toast: the pay type first, then the consignee
		// for mode 0, or address, time, name and phone, in that order, for modes 1 and 2.
		if(payType == -1){
			ToastUtils.showOnceToast(activity, R.string.ct_payWay_hint);
		}else{
			// The amount comes from the displayed text, not recomputed from the cart.
			String finalMoney = idFinalMoney.getText().toString();
			String remark = idEditRemark.getText().toString();
			//2、固定地址并付款方式
			// fixAddress 0无固定地址，1保养，2户外安装(点到点维修)
			switch (shopBean.getFixAddress()) {
			case 0:
				if(checkConsigneeIsSelect()){
					loadProgressDialog("正在提交");
					// 预下单接口
					requestPreOrder(selectedConsignee.getUserDeliveryAddrAddress(), 
							selectedConsignee.getUserDeliveryAddrPhone(), 
							selectedConsignee.getUserDeliveryAddrUsername(),
							userBean.getPhone(),
							payType+"", remark, "1", finalMoney, shopBean.getShopId()+"", goodsJson, "");
				} else { 
					ToastUtils.showOnceToast(activity, R.string.ct_noAddressPlease_hint);
				}
				break;
			case 1: // 保养
			case 2:	//户外安装
				if (!idBookAddress.isSelected()) {
					ToastUtils.showOnceToast(activity, R.string.ct_preAddressSelect_hint);
					break;
				}
				String bookAddress = idBookAddress.getText().toString();
				if (!idTvBookTime.isSelected()) {
					ToastUtils.showOnceToast(activity, R.string.ct_bookTimeSelect_hint);
					break;
				}
				String bookName = idEditBookName.getText().toString();
				if (StringUtils.isBlank(bookName)) {
					ToastUtils.showOnceToast(activity, R.string.ct_bookNameEmpty_hint);
					break;
				}
				String bookPhone = idEditBookPhone.getText().toString();
				if (StringUtils.isBlank(bookPhone)) {
					ToastUtils.showOnceToast(activity, R.string.ct_bookPhoneEmpty_hint);
					break;
				}
				// Only the date part of the chosen entry is sent, as a time at midnight.
				String bookTime = toBookDateTime(idTvBookTime.getText().toString());
				loadProgressDialog("正在提交");
				requestPreOrder(bookAddress, bookPhone, bookName, userBean.getPhone(), payType + "", remark, "1", finalMoney,
						shopBean.getShopId() + "", goodsJson, bookTime);
				break;
			default:
				break;
			}
		}
	}
	
	private String toBookDateTime(String showWorkTime) {
		// Keeps the text before the first space and appends midnight; entries built in
		// handleWorkTimes start with the work date, so "D W 09:00~18:00" becomes "D 00:00:00".
		String bookTime = showWorkTime.split(" ")[0];
		return bookTime + " 00:00:00";
	}
	
	private void selectPayTypeImage(ImageView view){
		// Checks the given image, then resets every other slot of payTypeImages to the unchecked
		// drawable.
		view.setImageResource(R.drawable.img_mail_center_list_item_check_selected);
		
		for (ImageView childView : payTypeImages) {
			if(childView != view){
				childView.setImageResource(R.drawable.img_mail_center_list_item_check_normal);
			}
		}
	}
	
	/**
	 * 请求预订单
	 * 
	 * @param bookAddress 预订单地址
	 * @param editBookPhone 预约电话
	 * @param editBookName 预约姓名
	 * @param userPhone 用户电话
	 * @param payType 付款类型
	 * @param remark 备注信息
	 * @param CarId 车id
	 * @param finalMoney 总价
	 * @param shopId 商铺id
	 * @param goodsIds 商品信息json
	 * @param bookTime 预约时间
	 */
	private void requestPreOrder(String bookAddress, String editBookPhone, String editBookName, String userPhone, final String payType,
			String remark, String CarId, final String finalMoney, String shopId, String goodsIds, String bookTime) {
		// With net_mode 0 no request is made; the caller's progress dialog is dismissed and a
		// toast shown instead.
		if(GlobalVariables.net_mode == 0){
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
		}else{
			RetrofitTools.getApiService().addPreOrder("5", bookAddress, editBookPhone,
					editBookName, userPhone, payType, remark, CarId, finalMoney, shopId, goodsIds, bookTime)
					.compose(RxUtil.<PayParamsResultBean>applySchedulers(activity, ActivityEvent.DESTROY))
					.subscribe(new BaseObserver<PayParamsResultBean>(){
						@Override
						public void onSuccess(PayParamsResultBean bean) { // 2000
							handlePreOrderResult(bean);
						}
						@Override
						public void onCodeError(PayParamsResultBean bean) { //<2000
							handlePreOrderError(bean);
						}
						@Override
						public void onFailure(Throwable e) { //net error
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
						}
						@Override
						public void onOtherCode(int anInt) {
							dismissProgressDialog();
							switch (anInt) {
							case 2: // 库存不匹配
								ToastUtils.showOnceToast(activity, R.string.ct_stocksNotMatchAgain_hint);
								break;
							}
						}
						
						public void handlePreOrderError(PayParamsResultBean bean) {
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
						}
						
						public void handlePreOrderResult(PayParamsResultBean bean) {
							dismissProgressDialog();
							// payType is the string captured when the request was made, so a later
							// pay-type click does not change which branch runs.
							switch (Integer.parseInt(payType)) {
							case 0:
								// Alipay needs both out_trade_no and the notify URL from the
								// response; either blank aborts with a toast.
								outTradeNo = bean.getOut_trade_no();
								String propName = bean.getNotifyUrl();
								if(StringUtils.isBlank(outTradeNo) || StringUtils.isBlank(propName)){
									dismissProgressDialog();
									ToastUtils.showOnceLongToast(activity, R.string.ct_pay_params_empty);
									return;
								}
								payByAlipay(goodsName, body, finalMoney, outTradeNo, propName);
								break;
							case 1:
								outTradeNo = bean.getOut_trade_no();
								String notifyUrl = bean.getNotifyUrl();
								if(StringUtils.isBlank(outTradeNo) || StringUtils.isBlank(notifyUrl)){
									dismissProgressDialog();
									ToastUtils.showOnceLongToast(activity, R.string.ct_pay_params_empty);
									return;
								}
								// WeiXin gets the amount converted by CtUtil.yuanToFen from the
								// displayed yuan text.
								payByWX(goodsName, CtUtil.yuanToFen(finalMoney), outTradeNo, notifyUrl);
								break;
							case 2:
								// UnionPay needs tn, orderId and txnTime; orderId then serves as
								// outTradeNo for the later status update.
								if(null == bean || null == bean.getTn() || StringUtils.isBlank(bean.getTn().trim()) || StringUtils.isBlank(bean.getOrderId()) || StringUtils.isBlank(bean.getTxnTime())){
									dismissProgressDialog();
									ToastUtils.showOnceLongToast(activity, R.string.ct_pay_params_empty);
									return;
								}
								outTradeNo = bean.getOrderId();
								payByUnion(bean);
								break;
							}
						}
					});
		}
	}
	
	/**
	 * 更新支付状态
	 * 
	 * @param outTradeNo
	 */
	private void updatePayStatus(String outTradeNo) {
		// Every outcome only dismisses the dialog; no message is shown and nothing is retried.
		if(GlobalVariables.net_mode == 0){
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
		}else{
			RetrofitTools.getApiService().updateOrderPayStatusSuccess("5", outTradeNo)
					.compose(RxUtil.<Object>applySchedulers(activity, ActivityEvent.DESTROY))
					.subscribe(new BaseObserver<Object>(){
						@Override
						public void onSuccess(Object bean) { // 2000
							dismissProgressDialog();
						}
						@Override
						public void onCodeError(Object bean) { //<2000
							dismissProgressDialog();
						}
						@Override
						public void onFailure(Throwable e) { //net error
							dismissProgressDialog();
						}
					});
		}
	}
	
	/**
	 * Server success counts as a paid order and posts 72, which returns through onEventMainThread
	 * to show the dialog and update the status.
	 */
	private void queryUnionOrderStatus(final String orderId, final String txnTime) {
		if(GlobalVariables.net_mode == 0){
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
		}else{
			RetrofitTools.getApiService().QueryUnionOrderStatus("5", orderId, txnTime)
					.compose(RxUtil.<Object>applySchedulers(activity, ActivityEvent.DESTROY))
					.subscribe(new BaseObserver<Object>(){
						@Override
						public void onSuccess(Object bean) { // 2000
							dismissProgressDialog();
							// 认为是支付成功
							CtUtil.sendEventBusPost(72);
						}
						@Override
						public void onCodeError(Object bean) { //<2000
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
						}
						@Override
						public void onFailure(Throwable e) { //net error
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
						}
						
					});
		}
	}
	
	/**
	 * 验签+更新后台orderId+txnTime状态
	 * @param bean
	 * @param txnData
	 */
	private void verifyUnionPay(final PayParamsResultBean bean, String txnData) {
		// Server success and code error both go on to query the order status, so that query
		// decides the result; only a network failure stops here.
		if(GlobalVariables.net_mode == 0){
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
		}else{
			RetrofitTools.getApiService().unionVerify("5", txnData)
					.compose(RxUtil.<Object>applySchedulers(activity, ActivityEvent.DESTROY))
					.subscribe(new BaseObserver<Object>(){
						@Override
						public void onSuccess(Object result) { // 2000
							dismissProgressDialog();
							// 查看银联订单状态
							queryUnionOrderStatus(bean.getOrderId(), bean.getTxnTime()); 
						}
						@Override
						public void onCodeError(Object result) { //<2000
							dismissProgressDialog();
							// 查看银联订单状态
							queryUnionOrderStatus(bean.getOrderId(), bean.getTxnTime()); 
						}
						@Override
						public void onFailure(Throwable e) { //net error
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
						}
					});
		}
	}
	
	
	/**
	 * 获取商家下的营业时期
	 * 
	 * @param shopId
	 */
	private void loadShopWorkTimes(String shopId) {
		// On success the entries become picker strings and the time picker is built; the progress
		// dialog is dismissed in every branch.
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
		} else {
			RetrofitTools.getApiService().queryShopsWorkTime("5", shopId)
					.compose(RxUtil.<List<ShopWorkDateBean>>applySchedulers(activity, ActivityEvent.DESTROY))
					.subscribe(new BaseObserver<List<ShopWorkDateBean>>() {
						@Override
						public void onSuccess(List<ShopWorkDateBean> list) { // 2000
							handleWorkTimes(list);
						}

						@Override
						public void onCodeError(List<ShopWorkDateBean> list) { // <2000
							handleWorkTimesError(list);
						}

						@Override
						public void onFailure(Throwable e) { // net error
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
						}
						
						public void handleWorkTimes(List<ShopWorkDateBean> list) {
							dismissProgressDialog();
							List<String> setupTimes = new ArrayList<>();
							if (null != list) {
								for (ShopWorkDateBean bean : list) {
									// Each entry reads workDate, week and beginTime~endTime
									// separated by spaces; toBookDateTime relies on the date
									// coming first.
									setupTimes.add(new StringBuilder(bean.getWorkDate()).append(" ").append(bean.getWeek()).append(" ")
											.append(bean.getBeginTime()).append("~").append(bean.getEndTime()).toString());
								}
								// A null list builds no picker, so bookTimePicker stays null and
								// its row does nothing.
								initBookTimePicker(setupTimes);
							}
						}

						public void handleWorkTimesError(List<ShopWorkDateBean> list) {
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
						}
					});
		}
	}

	/**
	 * 获取收货人列表
	 * 
	 * @param userPhone
	 */
	private void loadConsigneeList(String userPhone) {
		// On success a non-empty list replaces consigneeList and the stored default is selected
		// and shown.
		if(GlobalVariables.net_mode == 0){
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
		}else{
			RetrofitTools.getApiService().queryConsigneeList("5", userPhone)
					.compose(RxUtil.<List<ConsigneeBean>>applySchedulers(activity, ActivityEvent.DESTROY))
					.subscribe(new BaseObserver<List<ConsigneeBean>>(){
						@Override
						public void onSuccess(List<ConsigneeBean> bean) { // 2000
							handleConsignees(bean);
						}
						@Override
						public void onCodeError(List<ConsigneeBean> bean) { //<2000
							handleConsigneesError(bean);
						}
						@Override
						public void onFailure(Throwable e) { //net error
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
						}
						
						public void handleConsignees(List<ConsigneeBean> bean) {
							dismissProgressDialog();
							
							ArrayList<ConsigneeBean> list = (ArrayList<ConsigneeBean>)bean;
							// An empty list shows the no-address hint in the phone view and leaves
							// the list and selection as they were.
							if(list.size() == 0){
								idConsigneePhone.setText(R.string.ct_noAddress_hint);
							}else{
								// 重新初始化consigneeList
								consigneeList.clear();
								consigneeList.addAll(list);
								
								refreshConsignee();
							}
						}

						public void handleConsigneesError(List<ConsigneeBean> bean) {
							dismissProgressDialog();
							ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
						}
					});
		}
	}
	
}
