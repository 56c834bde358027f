package com.velviro.internalcomplaints.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

import java.util.List;

/**
 * 内部投诉详情的照片格子：按地址加载网络图片
 */
public class ComplaintslogdetailPhotoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> picUrls;
    private DisplayImageOptions options = CtUtil.setOptions(R.drawable.ct_chatting_defult_logo, true);

    public ComplaintslogdetailPhotoAdapter(Context context, List<String> picUrls) {
        this.picUrls = picUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return picUrls == null ? 0 : picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls == null ? null : picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_gridview_log_photo, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.log_photo_img);
        CtUtil.displayImage(picUrls.get(position), imageView, options, null);
        return convertView;
    }
}
