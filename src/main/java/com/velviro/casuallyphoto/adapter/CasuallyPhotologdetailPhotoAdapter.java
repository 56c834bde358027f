/*
 * Shows the casual-photo detail's pictures by reusing TaskDetailPhotoAdapter with this screen's
 * cell layout and image view id.
 */
package com.velviro.casuallyphoto.adapter;

import android.content.Context;

import com.velviro.task.adapter.TaskDetailPhotoAdapter;
import com.ygj.R;

import java.util.List;

/**
 * 随手拍详情的照片格子：按地址加载网络图片
 */
public class CasuallyPhotologdetailPhotoAdapter extends TaskDetailPhotoAdapter {

    public CasuallyPhotologdetailPhotoAdapter(Context context, List<String> picUrls) {
        // The layout and the image view id must belong together; the image view is looked up
        // inside this layout.
        super(context, picUrls, R.layout.ct_item_gridview_log_photo, R.id.log_photo_img);
    }
}
