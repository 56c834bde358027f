/*
 * Backs a grid of repair photos in which each cell shows either an add tile or a stored bitmap
 * with a delete badge. The photos list decides which cell is the add tile. The bitmap path comes
 * from ImageUtils.drr at the same position, and the bitmap from ImageUtils.bmp keyed by that path,
 * so these collections must stay in step with photos. A delete edits the shared static collections
 * directly and then sends MSG_ID_DELETE_FRESH_MESSAGE to the supplied handler; the adapter itself
 * never calls notifyDataSetChanged.
 */
package com.velviro.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velviro.common.config.Constant;
import com.velviro.common.util.ImageUtils;
import com.ygj.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private Context context;

    private List<String> photos;

    private LayoutInflater inflater;

    private Handler handler;

    public PhotoAdapter(Context mContext, List photos, Handler handler) {
        this.context = mContext;
        this.photos = photos;
        this.handler = handler;
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return photos == null ? 0 : photos.size();
    }

    public Object getItem(int position) {
        return photos == null ? null : photos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled cell's ViewHolder from its tag when a cell is passed in, so findViewById
     * runs only when a new cell is inflated.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.ct_item_gridview_repair_photo_display, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.ct_repair_photo_image);
            holder.deleteImage = (ImageView) convertView
                    .findViewById(R.id.delete_grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position >= 0) {
            String str = photos.get(position);
            // The literal string add marks the placeholder cell, which gets the add image and no
            // delete badge.
            if ("add".equals(str)) {
                holder.imageView
                        .setImageResource(R.drawable.ct_img_photo_add_selector);
                holder.deleteImage.setVisibility(View.GONE);
            } else {
                final String imagePath = ImageUtils.drr.get(position);
                Bitmap mBitmap = ImageUtils.bmp.get(imagePath);
                holder.imageView.setImageBitmap(mBitmap);

                holder.deleteImage.setVisibility(View.VISIBLE);
                holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Appending add before removing keeps index position pointing at the same
                        // entry, because add goes to the end; e.g. with [a, b], deleting 0 gives
                        // [a, b, add] and then [b, add].
                        if (!ImageUtils.drr.contains("add")) {
                            ImageUtils.drr.add("add");
                        }
                        ImageUtils.drr.remove(position);
                        ImageUtils.bmp.remove(imagePath);
                        handler.sendEmptyMessage(Constant.MSG_ID_DELETE_FRESH_MESSAGE);
                    }
                });
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private ImageView deleteImage;
    }

}
