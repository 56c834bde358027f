/*
 * Shows scanned iBeacons with a point name, looked up from the "major,minor" code through
 * ChooseBluetoothDeviceActivity.getAddress, and with the code itself. It keeps one chosen index
 * that clicks update. After each click every row is redrawn, so only the chosen row shows the
 * selected image.
 */
package com.velviro.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.axaet.ibeacon.beans.iBeaconClass;
import com.velviro.base.ui.activity.ChooseBluetoothDeviceActivity;
import com.ygj.R;

import java.util.List;

/**
 * 扫描到的蓝牙信标列表：每项显示信标对应的点位名称（由 ChooseBluetoothDeviceActivity 查到）和 major,minor，
 * 点击一项即选中它（单选）。
 */
public class BluetoothRecyclerAdapter extends RecyclerView.Adapter<BluetoothRecyclerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, so changes made by the caller appear after the caller notifies the
     * adapter.
     */
    private List<iBeaconClass.iBeacon> beacons;
    // 选中的位置，未选时为 -1
    private int currentChoose = -1;

    public BluetoothRecyclerAdapter(Context context, List<iBeaconClass.iBeacon> beacons) {
        this.beacons = beacons;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns an index into beacons, or -1 while nothing is chosen.
     */
    public int getCurrentChoose() {
        return currentChoose;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.ct_item_bluetooth_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        iBeaconClass.iBeacon beacon = beacons.get(position);
        // For example, major 10 and minor 3 give "10,3". The same string is both the lookup key
        // and the displayed code.
        String code = beacon.major + "," + beacon.minor;
        holder.nameTv.setText(ChooseBluetoothDeviceActivity.getAddress(code));
        holder.codeTv.setText(code);
        holder.checkImg.setImageResource(position == currentChoose
                ? R.drawable.ct_item_choose_selected : R.drawable.ct_item_choose_normal);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not from the bind-time position, because the
                // holder can be rebound to another row. notifyDataSetChanged then redraws all
                // rows, which clears the check on the previously chosen row.
                currentChoose = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return beacons == null ? 0 : beacons.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView codeTv;
        ImageView checkImg;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.id_tv_bluetooth_name);
            codeTv = (TextView) itemView.findViewById(R.id.id_tv_bluetooth_code);
            checkImg = (ImageView) itemView.findViewById(R.id.id_img_bluetooth_check);
        }
    }
}
