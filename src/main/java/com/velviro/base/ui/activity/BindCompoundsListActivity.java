/*
 * Lists the compounds of the bound user and marks the current one with a check. Tapping a row
 * stores its position as the current compound, posts event 24 and closes the screen. Both the
 * adapter and the click handler read and write the same preference key, so the stored value is a
 * row index into the user's compound list, not a compound id.
 */
package com.velviro.base.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.PreferencesUtils;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换小区：列出当前用户的小区，选中的一个存为当前绑定的小区（偏好 jkey_current_bindcompounds），
 * 再发出事件 24（绑定小区后），打开着的界面据此重新读取当前小区。
 */
public class BindCompoundsListActivity extends BaseActivity {

    @Bind(R.id.id_recycler_compounds) RecyclerView idRecyclerCompounds;     //小区列表

    /**
     * Kept for use inside the anonymous listener and the inner adapter, where this refers to other
     * objects.
     */
    private BindCompoundsListActivity activity;
    private List<CompoundsBean> compoundsList = new ArrayList<CompoundsBean>();
    private CompoundsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_bind_compounds);
        activity = this;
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
        mTitleTextView.setText(R.string.ct_bind_compounds_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        UserBean bindUser = CtUtil.getBindUserBean(activity);
        // If there is no bound user, or the user has no compound list, the list stays empty and no
        // row is shown.
        if (bindUser != null && bindUser.getCompoundsList() != null) {
            compoundsList.addAll(bindUser.getCompoundsList());
        }
        idRecyclerCompounds.setLayoutManager(new LinearLayoutManager(activity));
        idRecyclerCompounds.setItemAnimator(new DefaultItemAnimator());
        idRecyclerCompounds.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        adapter = new CompoundsAdapter(compoundsList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Ignores a rapid second tap so that the preference is not written twice and event
                // 24 is not posted twice.
                if (CtUtil.isFastDoubleClick()) {
                    return;
                }
                // Stores the row position. For example, tapping the third row stores 2, and
                // convert later compares each row's layout position with that value.
                PreferencesUtils.putInt(activity, "jkey_current_bindcompounds", position);
                // The event is posted before this screen finishes, so the screens that stay open
                // can reload the newly selected compound.
                CtUtil.sendEventBusPost(24);
                ActivityCollector.newInStance().finishActivity(activity);
            }
        });
        idRecyclerCompounds.setAdapter(adapter);
    }

    /**
     * 小区列表，当前绑定的小区打勾
     */
    private class CompoundsAdapter extends BaseQuickAdapter<CompoundsBean, BaseViewHolder> {

        CompoundsAdapter(List<CompoundsBean> data) {
            super(R.layout.ct_item_bind_compounds, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CompoundsBean item) {
            // Read again for every row that is bound. The default of -1 matches no position, so
            // when nothing has been stored no row is checked.
            int current = PreferencesUtils.getInt(activity, "jkey_current_bindcompounds", -1);
            helper.setText(R.id.id_tv_compounds_name, item.getName())
                    .setText(R.id.id_tv_compounds_address, CtUtil.getEmptyStrIsNull(item.getAddress()))
                    .setVisible(R.id.id_img_compounds_checked, helper.getLayoutPosition() == current);
        }
    }
}
