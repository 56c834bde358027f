/*
 * Fragment that displays one text, read from its "arg" argument, in a TextView injected by
 * ButterKnife.
 */
package com.velviro.joingang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velviro.base.BaseFragment;
import com.ygj.R;

public class FrangmentA extends BaseFragment {

	@Bind(R.id.id_tv_text)
	TextView id_tv_text;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ct_fragment_join_a,container,false);

		// Binding here fills id_tv_text before onActivityCreated runs initData, which writes to
		// it.
		ButterKnife.bind(this,view);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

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
		// Needs arguments set at creation, as JoinGangPagerAdapter does; without them getArguments
		// returns null.
		String text = getArguments().getString("arg");
		id_tv_text.setText(text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding clears the view reference, pairing with the bind in onCreateView.
		ButterKnife.unbind(this);
	}

}
