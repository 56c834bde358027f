/*
 * Lists shops from an internal list that grows through addAll and empties through clear. Each bind
 * shows the shop name and first address, then looks the shop id up in the employee map. A hit
 * shows the order-management entry, and tapping it opens OrderManageListActivity with the shop and
 * the employee record.
 */
package com.velviro.shop.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviro.common.util.CtUtil;
import com.velviro.shop.activity.OrderManageListActivity;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.ShopEmployeeBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：店铺列表。登录用户是某店铺的店员时（employeeMap 中有该店铺），该行显示“订单管理”，
 * 点击打开该店铺的订单管理界面。
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {

    private Context context;
    /**
     * Consulted on every bind and held by reference, so changes to it show only after the caller
     * notifies the adapter.
     */
    private ArrayMap<Long, ShopEmployeeBean> employeeMap;//店铺id -> 登录用户在该店铺的店员信息
    private List<ShopBean> dataList = new ArrayList<>();

    public ShopListAdapter(Context context, ArrayMap<Long, ShopEmployeeBean> employeeMap) {
        this.context = context;
        this.employeeMap = employeeMap;
    }

    /**
     * Returns the live list; changes made through it skip the adapter notifications.
     */
    public List<ShopBean> getDataList() {
        return dataList;
    }

    public void addAll(List<ShopBean> list) {
        // The old size is taken before adding so the range starts at the first new row: with 10
        // rows and 5 new ones, rows 10 to 14 are announced as inserted.
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.shop_item_shoplist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShopBean shop = dataList.get(position);
        holder.idShopName.setText(shop.getShopName());
        List<String> addresses = shop.getShopAddress();
        // A shop with a null or empty address list shows an empty string.
        holder.idShopAddress.setText(addresses != null && addresses.size() > 0 ? addresses.get(0) : "");
        final ShopEmployeeBean employee = employeeMap.get(shop.getShopId());
        // Both branches set visibility and listener because holders are recycled; without the
        // reset, a row for a shop where the user is not an employee could keep the entry and
        // listener from an earlier row.
        if (employee == null) {
            holder.idTvOrderManage.setVisibility(View.GONE);
            holder.idTvOrderManage.setOnClickListener(null);
        } else {
            holder.idTvOrderManage.setVisibility(View.VISIBLE);
            holder.idTvOrderManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CtUtil.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(context, OrderManageListActivity.class);
                    intent.putExtra("ShopBean", shop);
                    intent.putExtra("ShopEmployeeBean", employee);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Finds each view once per holder, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView idShopName;
        TextView idShopAddress;
        TextView idTvOrderManage;

        ViewHolder(View itemView) {
            super(itemView);
            idShopName = (TextView) itemView.findViewById(R.id.id_shopName);
            idShopAddress = (TextView) itemView.findViewById(R.id.id_shopAddress);
            idTvOrderManage = (TextView) itemView.findViewById(R.id.id_tv_orderManage);
        }
    }
}
