/*
 * Shows the "my" tab as a vertical RecyclerView of six entries, each of which opens an activity.
 * Views are bound in onCreateView and released in onDestroyView. In between, onActivityCreated
 * sets up the title bar and calls initData, which builds the rows from three parallel arrays
 * indexed together. A row click must pass CtUtil.checkBindCompounds before its activity starts.
 * The right title button is shown only for a user with more than one compound, and it opens the
 * compound binding list.
 */
package com.velviro.base.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseFragment;
import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.activity.BindCompoundsListActivity;
import com.velviro.base.ui.adapter.MySelfListAdapter;
import com.velviro.base.ui.bean.MySelfViewBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.casuallyphoto.activity.CasuallyPhotoLogListActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.internalcomplaints.activity.InternalComplaintsLogListActivity;
import com.velviro.myself.activity.AboutUsActivity;
import com.velviro.myself.activity.MySettingActivity;
import com.velviro.myself.activity.MyUserInfoActivity;
import com.velviro.shop.activity.OrderListActivity;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

public class MySelfFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = MySelfFragment.class.getSimpleName();
	private CtMainActivity activity;
	private View rootView;
	@Bind(R.id.idRecycler)
	RecyclerView idRecycler;

	private MySelfListAdapter listAdapter;
	private List<MySelfViewBean> functionList = new ArrayList<MySelfViewBean>();
	/**
	 * Icons, labels and target activities are parallel arrays where entry i of each describes one
	 * row, so all three need the same length and order; initFunctionList loops over
	 * functionPics.length and indexes the other two by the same i.
	 */
	private int[] functionPics = new int[]{
		R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4, R.drawable.d5, R.drawable.d6
	};
	private String[] functionNames = new String[]{
		"我的信息", "我的订单", "我的随手拍", "我的内部投诉", "设置", "关于我们"
	};
	private Class[] functionActivities = new Class[]{
			MyUserInfoActivity.class,
			OrderListActivity.class,
			CasuallyPhotoLogListActivity.class,
			InternalComplaintsLogListActivity.class,
			MySettingActivity.class,
			AboutUsActivity.class
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ct_fragment_userinfo, container, false);
		// Binding fills idRecycler through the generated ViewBinder, and it must happen before
		// initFunctionList calls methods on idRecycler.
		ButterKnife.bind(this,rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The cast requires the host to be a CtMainActivity, which then serves as the context for
		// the adapter, dialogs and intents below.
		activity = (CtMainActivity) getActivity();
		initTitleNavBar(rootView);
		findViewById();
		setListener();
		initData();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}
	
	@Override
	protected void initData() {
		mTitleTextView.setText(R.string.ct_myself_tab_text);
		UserBean userBean = CtUtil.getBindUserBean(activity);
		if(userBean !=null){
			// The right text button appears only when two or more compounds are bound; with zero
			// or one compound, a null list or no bound user, nothing is shown.
			if(userBean.getCompoundsList() != null && userBean.getCompoundsList().size() > 1){
				showRightTxtBtn(getResources().getString(R.string.ct_bind_compounds_text));
			}
		}
		initFunctionList();
	}

	private void initFunctionList() {
		// Clearing first stops rows from doubling when the view is recreated and onActivityCreated
		// runs initData again.
		functionList.clear();
		for(int i = 0; i< functionPics.length; i++){
			MySelfViewBean functionBean = new MySelfViewBean();
			functionBean.setFunctionPics(functionPics[i]);
			functionBean.setFunctionName(functionNames[i]);
			functionBean.setActivityClass(functionActivities[i]);
			functionList.add(functionBean);
		}

		listAdapter = new MySelfListAdapter(functionList);
		listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// position indexes functionList directly, so the adapter must hold this same list
				// in the same order.
				if(functionList != null){
					MySelfViewBean functionItem = functionList.get(position);
					if(functionItem != null){
						// Every entry is gated here; when checkBindCompounds returns false the
						// click does nothing further in this method.
						if (CtUtil.checkBindCompounds(activity)) {
							Class cls = functionItem.getActivityClass();
							if(cls != null){
								Intent intent = new Intent(activity, functionItem.getActivityClass());
								startActivity(intent);
							}else{
								// A null activity class shows a one-button dialog saying the
								// feature is coming soon instead of launching anything.
								CtUtil.showYesNoDialog(activity, null,"功能即将开放", null, "好的", null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										dialog.cancel();
									}
								});
							}
						}
					}
				}
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		idRecycler.setLayoutManager(layoutManager);
		idRecycler.setItemAnimator(new DefaultItemAnimator());
		idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
		idRecycler.setAdapter(listAdapter);
	}


	@Override
	protected void HandleRightNavBtn() {
		// Reached from the right title button, which initData shows only for users bound to
		// several compounds.
		Intent intent = new Intent(activity, BindCompoundsListActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (!CtUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding nulls idRecycler through the ViewBinder, so no code may use it after the view
		// is destroyed.
		ButterKnife.unbind(this);
	}

}
