/*
 * Grid adapter that shows one network photo per cell from a list of image addresses. The public
 * constructor fixes the default cell layout and image view id, and the protected one lets a
 * subclass supply both. getView looks up that image view in each new or recycled cell and hands
 * the address to CtUtil.displayImage with one shared options object.
 */
package com.velviro.task.adapter;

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
 * 工单详情、处理单显示的照片格子：按地址加载网络图片
 */
public class TaskDetailPhotoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> photoUrls;
    /**
     * Built once per adapter and reused for every cell.
     */
    private DisplayImageOptions options = CtUtil.setOptions(R.drawable.ct_chatting_defult_logo, true);
    private int layoutId;
    private int imageId;

    public TaskDetailPhotoAdapter(Context context, List<String> photoUrls) {
        this(context, photoUrls, R.layout.ct_item_task_photo, R.id.task_photo_img);
    }

    /** 每格用布局 layoutId，照片显示在其中的 imageId 上 */
    protected TaskDetailPhotoAdapter(Context context, List<String> photoUrls, int layoutId, int imageId) {
        this.photoUrls = photoUrls;
        this.layoutId = layoutId;
        this.imageId = imageId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return photoUrls == null ? null : photoUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when the list offers no recycled view. Otherwise the old
            // cell is reused and only its image is replaced.
            convertView = inflater.inflate(layoutId, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(imageId);
        CtUtil.displayImage(photoUrls.get(position), imageView, options, null);
        return convertView;
    }
}
