/*
 * Builds the home screen as a four-column grid of grouped entries from one list, sectionList,
 * which the adapter reads directly, so every rebuild clears and refills that same list and then
 * notifies the adapter. loadEntries builds the entries in a fixed order and runs when the view is
 * first set up, when the BTF config arrives, and each time the fragment is shown again. The
 * attendance, meeting, duty and patrol entries depend on AppConfig.bTFConfigBean, so a Handler
 * polls for it every 500ms when it may still arrive. onDestroyView stops that polling.
 */
package com.velviro.base.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseFragment;
import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.adapter.IndexAdapter;
import com.velviro.base.ui.bean.BTFConfigBean;
import com.velviro.base.ui.bean.IndexSectionBean;
import com.velviro.base.ui.bean.IndexViewBean;
import com.velviro.common.config.AppConfig;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：按分组列出各功能入口，点击入口打开对应页面
 */
public class IndexFragment extends BaseFragment {

	private CtMainActivity activity;
	private View rootView;
	private RecyclerView idRecycler;
	private IndexAdapter indexAdapter;
	/**
	 * The adapter is built over this same list object, so it must be changed in place with clear
	 * and add; assigning a new list would leave the adapter showing the old one.
	 */
	private List<IndexSectionBean> sectionList = new ArrayList<IndexSectionBean>();
	/**
	 * Created on the thread that creates the fragment, so btfConfigCheck runs there and can touch
	 * views.
	 */
	private Handler handler = new Handler();

	/**
	 * 考勤、会议、值班、巡查的开关（AppConfig.bTFConfigBean）由主页面异步获取（无网络时主页面不请求，也就不查看），
	 * 取到之前每 500ms 查看一次，取到后重建入口
	 */
	private Runnable btfConfigCheck = new Runnable() {
		@Override
		public void run() {
			// Polling has no limit: while the config stays null it posts itself again every 500ms
			// until onDestroyView removes it.
			if (AppConfig.bTFConfigBean == null) {
				handler.postDelayed(this, 500);
			} else {
				loadEntries();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ct_fragment_index, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast fails if the fragment is hosted by any other activity.
		activity = (CtMainActivity) getActivity();
		initTitleNavBar(rootView);
		findViewById();
		setListener();
		// Runs last because it uses idRecycler, which findViewById sets.
		initData();
	}

	@Override
	protected void findViewById() {
		idRecycler = (RecyclerView) rootView.findViewById(R.id.id_recycler);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		mTitleTextView.setText(R.string.app_name);
		// Two layouts are given: one for function cells and one for section header rows.
		indexAdapter = new IndexAdapter(R.layout.ct_item_index_function, R.layout.ct_item_index_section_head, sectionList);
		indexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The click position indexes sectionList directly, which works because the adapter
				// shows exactly this list, headers included.
				IndexSectionBean item = sectionList.get(position);
				// 分组标题不响应点击
				if (item.isHeader) {
					return;
				}
				// The page opens only when CtUtil.checkBindCompounds returns true.
				if (CtUtil.checkBindCompounds(activity)) {
					startActivity(new Intent(activity, item.t.getActivityClass()));
				}
			}
		});
		// Four cells per row.
		idRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
		idRecycler.setAdapter(indexAdapter);
		// The first build runs at once, so the entries that need no config show even before the
		// config arrives.
		loadEntries();
		// 主页面只在已绑定小区且有网络时获取开关
		if (AppConfig.bTFConfigBean == null && GlobalVariables.net_mode != 0
				&& CtUtil.getBindCompoundsBean(activity, CtUtil.getBindUserBean(activity)) != null) {
			// If the config arrives within the first 500ms, the first check finds it and rebuilds
			// once with no further posts.
			handler.postDelayed(btfConfigCheck, 500);
		}
	}

	/**
	 * 首页入口，每个入口一行：new IndexViewBean(名称, 图标, 打开的页面)。
	 * 考勤、会议、值班、巡查按 AppConfig.bTFConfigBean 显示：已取到配置、N1 为 1 且该项的 C1 或 C2 开关打开。
	 */
	private void loadEntries() {
		BTFConfigBean btf = AppConfig.bTFConfigBean;
		// Without a config, or with n1 other than 1, all four gated entries are left out. Example:
		// n1 = 1 with only c1KaoQin0 and c2ZhiBan2 true gives attendance and duty, but not meeting
		// or patrol.
		boolean btfOn = btf != null && btf.getN1() == 1;

		List<IndexViewBean> workList = new ArrayList<IndexViewBean>();
		// Either flag is enough: bluetooth only, face only or both all show the entry.
		if (btfOn && (btf.isC1KaoQin0() || btf.isC2KaoQin0())) workList.add(new IndexViewBean("考勤签到", R.drawable.ct_index_attendance, com.velviro.attendance.activity.AttendanceActivity.class));
		if (btfOn && (btf.isC1HuiYi1() || btf.isC2HuiYi1())) workList.add(new IndexViewBean("会议签到", R.drawable.ct_index_meetingsign, com.velviro.meetsign.activity.MeetingSignActivity.class));
		if (btfOn && (btf.isC1ZhiBan2() || btf.isC2ZhiBan2())) workList.add(new IndexViewBean("值班排班", R.drawable.ct_index_onduty, com.velviro.onduty.activity.OnDutyPlanActivity.class));
		if (btfOn && (btf.isC1XunCha3() || btf.isC2XunCha3())) workList.add(new IndexViewBean("巡查点检", R.drawable.ct_index_patrol, com.velviro.patrol.activity.PatrolActivity.class));
		// The entries from here on are always added, whatever the config says.
		workList.add(new IndexViewBean("手推车盘点", R.drawable.ct_index_handcar, com.velviro.handcar.activity.HandCarSearchActivity.class));
		workList.add(new IndexViewBean(getString(R.string.ct_handCarInspectionText), R.drawable.ct_index_handcar, com.velviro.handcar.activity.AreaHandCarInspectionsActivity.class));
		workList.add(new IndexViewBean(getString(R.string.ct_employeeInspectionText), R.drawable.ct_index_handcar, com.velviro.handcar.activity.AreaEmployeeInspectionsActivity.class));
		workList.add(new IndexViewBean("保洁评价", R.drawable.ct_index_cleanpoint, com.velviro.evaluatecleaing.activity.CleanPointActivity.class));
		workList.add(new IndexViewBean("设施设备", R.drawable.ct_index_sssb, com.velviro.sssb.SheShiSheBeiActivity.class));
		workList.add(new IndexViewBean("随手拍", R.drawable.ct_index_casuallyphoto, com.velviro.casuallyphoto.activity.CasuallyPhotoActivity.class));
		workList.add(new IndexViewBean("内部投诉", R.drawable.ct_index_complaints, com.velviro.internalcomplaints.activity.InternalComplaintsActivity.class));

		List<IndexViewBean> officeList = new ArrayList<IndexViewBean>();
		officeList.add(new IndexViewBean("公文审批", R.drawable.ct_index_docapprove, com.velviro.docapprove.activity.DocApproveViewListActivity.class));

		List<IndexViewBean> shopList = new ArrayList<IndexViewBean>();
		shopList.add(new IndexViewBean("服务", R.drawable.ct_index_service, com.velviro.shop.activity.ServiceActivity.class));
		shopList.add(new IndexViewBean("收货", R.drawable.ct_index_collectgoods, com.velviro.collectgoods.activity.CollectGoodsActivity.class));

		List<IndexViewBean> messageList = new ArrayList<IndexViewBean>();
		messageList.add(new IndexViewBean("小区消息", R.drawable.ct_index_message, com.velviro.message.activity.MessageListActivity.class));
		messageList.add(new IndexViewBean("通知中心", R.drawable.ct_index_notice, com.velviro.message.activity.NoticeCenterActivity.class));
		messageList.add(new IndexViewBean(getString(R.string.ct_cloudtraining_text), R.drawable.ct_index_message, com.velviro.cloudtraining.activity.MessageListActivity2.class));

		// Clearing first keeps repeated calls from onHiddenChanged and the polling from adding the
		// sections twice.
		sectionList.clear();
		addSection("日常工作", workList);
		addSection("办公审批", officeList);
		addSection("商城服务", shopList);
		addSection("消息通知", messageList);
		// Must follow the refill; without it the grid keeps drawing the stale rows.
		indexAdapter.notifyDataSetChanged();
	}

	/**
	 * 添加一个分组（标题及其入口），没有入口的分组不显示
	 */
	private void addSection(String title, List<IndexViewBean> entries) {
		if (entries.isEmpty()) {
			return;
		}
		// A header row is added before the section's entries, which is why clicks have to skip
		// isHeader items.
		sectionList.add(new IndexSectionBean(true, title));
		for (IndexViewBean entry : entries) {
			sectionList.add(new IndexSectionBean(entry));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 切回首页时按当前开关重建入口
		if (!hidden && indexAdapter != null) {
			// The null check covers calls that come before initData has built the adapter, since
			// loadEntries calls notifyDataSetChanged on it.
			loadEntries();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a pending or repeating config check so it cannot rebuild entries after the view is
		// gone.
		handler.removeCallbacks(btfConfigCheck);
	}
}
