/*
 * Reuses the task-detail photo grid for complaint details, passing the parent only this grid's
 * item layout and image view id along with the URL list.
 */
package com.velviro.internalcomplaints.adapter;

import android.content.Context;

import com.velviro.task.adapter.TaskDetailPhotoAdapter;
import com.ygj.R;

import java.util.List;

/**
 * 内部投诉详情的照片格子：按地址加载网络图片
 */
public class ComplaintslogdetailPhotoAdapter extends TaskDetailPhotoAdapter {

    public ComplaintslogdetailPhotoAdapter(Context context, List<String> picUrls) {
        super(context, picUrls, R.layout.ct_item_gridview_log_photo, R.id.log_photo_img);
    }
}
