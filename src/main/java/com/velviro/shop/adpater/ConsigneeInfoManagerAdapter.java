/*
 * Binds a caller-owned list of delivery addresses into rows and forwards row, edit and delete taps
 * to an OnThisClickListenerI, each behind the fast-double-click guard. The tick on each row is
 * decided at bind time by comparing the row's id with the saved current-address id. After that
 * preference changes, the caller must notify the adapter for the ticks to update.
 */
package com.velviro.shop.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviro.common.util.CtUtil;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.shop.bean.ConsigneeBean;
import com.ygj.R;

import java.util.ArrayList;

/**
 * 功能描述：收货地址列表。当前使用的地址（偏好 jkey_shop_current_consignee_id）打勾；
 * 点击一行即选用该地址，行内有编辑、删除。
 */
public class ConsigneeInfoManagerAdapter extends RecyclerView.Adapter<ConsigneeInfoManagerAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied: the caller may change it but must then notify the adapter. It
     * must not be null, because getItemCount reads its size.
     */
    private ArrayList<ConsigneeBean> consigneeList;
    private OnThisClickListenerI listener;

    public ConsigneeInfoManagerAdapter(Context context, ArrayList<ConsigneeBean> consigneeList, OnThisClickListenerI listener) {
        this.context = context;
        this.consigneeList = consigneeList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return consigneeList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.shop_item_consignee, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ConsigneeBean bean = consigneeList.get(position);
        holder.idConsigneeName.setText(bean.getUserDeliveryAddrUsername());
        holder.idConsigneePhone.setText(bean.getUserDeliveryAddrPhone());
        holder.idConsigneeAddress.setText(bean.getUserDeliveryAddrAddress());
        // Read on every bind; the default -1 stands for no saved address, and then no row matches
        // unless an address id is itself -1.
        long currentId = PreferencesUtils.getLong(context, "jkey_shop_current_consignee_id", -1L);
        // The null check avoids unboxing a null id. With a saved id of 3, the row whose id is 3 is
        // ticked and all others are not.
        boolean isCurrent = bean.getUserDeliveryAddrId() != null && bean.getUserDeliveryAddrId() == currentId;
        holder.idImgSelect.setImageResource(isCurrent ? R.drawable.img_mail_center_list_item_check_selected
                : R.drawable.img_mail_center_list_item_check_normal);
        // Listeners are set anew on every bind so a recycled holder always reports the bean it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CtUtil.isFastDoubleClick()) {
                    listener.OnRlSelectThisClik(bean);
                }
            }
        });
        holder.idTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CtUtil.isFastDoubleClick()) {
                    listener.OnTvEditThisClik(bean);
                }
            }
        });
        holder.idTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CtUtil.isFastDoubleClick()) {
                    // The position is read at tap time, so it follows moves since binding; it can
                    // be RecyclerView.NO_POSITION while adapter updates are still pending.
                    listener.OnTvDeleteThisClik(bean, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Looks each view up once per holder, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView idConsigneeName;
        TextView idConsigneePhone;
        TextView idConsigneeAddress;
        ImageView idImgSelect;
        TextView idTvEdit;
        TextView idTvDelete;

        ViewHolder(View itemView) {
            super(itemView);
            idConsigneeName = (TextView) itemView.findViewById(R.id.id_ConsigneeName);
            idConsigneePhone = (TextView) itemView.findViewById(R.id.id_ConsigneePhone);
            idConsigneeAddress = (TextView) itemView.findViewById(R.id.id_ConsigneeAddress);
            idImgSelect = (ImageView) itemView.findViewById(R.id.id_imgSelect);
            idTvEdit = (TextView) itemView.findViewById(R.id.id_tv_editConsignee);
            idTvDelete = (TextView) itemView.findViewById(R.id.id_tv_deleteConsignee);
        }
    }

    /**
     * 列表中各点击的回调
     */
    public interface OnThisClickListenerI {
        /**
         * 选用该地址
         */
        void OnRlSelectThisClik(ConsigneeBean bean);

        /**
         * 编辑该地址
         */
        void OnTvEditThisClik(ConsigneeBean bean);

        /**
         * 删除该地址
         */
        void OnTvDeleteThisClik(ConsigneeBean bean, int position);
    }
}
