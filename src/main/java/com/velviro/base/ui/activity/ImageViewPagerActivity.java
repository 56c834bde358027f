/*
 * Full-screen pager for browsing images in one of two modes, picked by the launching Intent. In
 * edit mode the pages come from the shared ImageUtils.drr list, with bitmaps looked up in
 * ImageUtils.bmp by path. The "add" placeholder is taken out while paging, and the delete button
 * removes the current image from both. In the other mode the pages load the URLs from the
 * "imageUrlList" extra through the image loader, with a progress spinner per page. The title shows
 * the one-based page number over the page count, and leaving by the back arrow or system back
 * appends the placeholder again when it was removed or an image was deleted.
 */
package com.velviro.base.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.library.PhotoView;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.ImageUtils;
import com.velviro.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ygj.R;

import java.util.ArrayList;

/*
 * 图片预览页，使用ViewPager实现图片预览。
 */
public class ImageViewPagerActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = ImageViewPagerActivity.class.getSimpleName();
    @Bind(R.id.id_img_back) ImageView idImgBack;
    @Bind(R.id.id_img_delete) ImageView idImgDelete;
    @Bind(R.id.id_tv_title_photo_number) TextView idTvTitlePhotoNumber;
    private ImageViewPagerActivity activity;
    @Bind(R.id.id_pager) ViewPager idPager;
    @Bind(R.id.id_tv_change_head) TextView idTvChangeHead;
    /**
     * Network image URLs for the non-edit mode; filled once in init from the Intent extra.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ImagePagerAdapter adapter;
    /**
     * Set in init from the "isEdit" extra (default false); decides whether the adapter and title
     * read ImageUtils.drr or imageUrls.
     */
    private boolean isEdit;
    // 是否点击了删除图片的按钮
    private boolean imageDeleted;
    // 是否移除了"add"占位项
    private boolean addRemoved;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_img_viewpager);
        activity = this;
        ButterKnife.bind(this);
        findViewById();
        setListener();
        init();
    }

    @Override protected void findViewById() {

    }

    @Override protected void setListener() {

    }

    @Override protected void init() {
        Intent intent = getIntent();
        // Zero-based start page; the title adds one, so position 2 in a list of 5 shows "3/5".
        int position = intent.getIntExtra("position", 0);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {// 编辑状态 用来查看预览本地相册已经选中的图片
            // remove(Object) drops only the first "add" entry, so it is not paged as an image;
            // addRemoved makes both exit paths append it again.
            if(ImageUtils.drr.contains("add")){
                addRemoved=true;
                ImageUtils.drr.remove("add");
            }
            idTvTitlePhotoNumber.setText((position + 1) + "/" + ImageUtils.drr.size());
            adapter = new ImagePagerAdapter();
            idPager.setAdapter(adapter);
            idPager.setCurrentItem(position);
            idPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Guards the title against an empty list; after a deletion the list is
                    // refilled or the screen finishes before this matters.
                    if (ImageUtils.drr.size() > 0) {
                        idTvTitlePhotoNumber.setText((position + 1) + "/" + ImageUtils.drr.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {// 否则 用来查看预览网络图片
            // Deletion only acts on ImageUtils.drr, so the button is hidden when browsing network
            // URLs.
            idImgDelete.setVisibility(View.GONE);
            ArrayList<String> images = intent.getStringArrayListExtra("imageUrlList");
            imageUrls.clear();
            // The caller must pass "imageUrlList"; without it images is null and addAll throws.
            imageUrls.addAll(images);
            idTvTitlePhotoNumber.setText((position + 1) + "/" + imageUrls.size());
            adapter = new ImagePagerAdapter();
            idPager.setAdapter(adapter);
            idPager.setCurrentItem(position);
            idPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (isEdit) {
                        idTvTitlePhotoNumber.setText((position + 1) + "/" + ImageUtils.drr.size());
                    } else {
                        idTvTitlePhotoNumber.setText((position + 1) + "/" + imageUrls.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound through ButterKnife to the three ids; taps within CtUtil.isFastDoubleClick's window
     * are dropped before the switch.
     */
    @OnClick({ R.id.id_img_back, R.id.id_tv_change_head, R.id.id_img_delete }) @Override
    public void onClick(View view) {
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.id_img_back:
                // The placeholder is appended at the end of the list, so the previous screen again
                // sees it last.
                if (addRemoved || imageDeleted) {
                    ImageUtils.drr.add("add");
                }
                ActivityCollector.newInStance().finishActivity();
                break;
            case R.id.id_img_delete:
                imageDeleted = true;
                // The path is read before removing by index, because after removal that index
                // points at the next image and the wrong bmp entry would be dropped.
                int deleteIndex = idPager.getCurrentItem();
                String deleteUrl = ImageUtils.drr.get(deleteIndex);
                ImageUtils.drr.remove(deleteIndex);
                ImageUtils.bmp.remove(deleteUrl);
                CtUtil.sendEventBusPost(20);
                // Deleting the last image leaves only the placeholder, so the pager would have
                // nothing to show and the screen closes.
                if (ImageUtils.drr.size() == 0) {
                    // 如果删除完了就finish掉
                    ImageUtils.drr.add("add");
                    ActivityCollector.newInStance().finishActivity();
                } else {
                    // getItemPosition returns POSITION_NONE, so every page is rebuilt; deleting
                    // index 1 of three leaves the old third image at index 1 and the title reads
                    // "2/2".
                    adapter.notifyDataSetChanged();
                    idTvTitlePhotoNumber.setText((idPager.getCurrentItem() + 1) + "/" + ImageUtils.drr.size());
                }
                break;
        }
    }

    /**
     * Same restore as the back arrow, so the placeholder comes back however the screen is left.
     */
    @Override public void onBackPressed() {
        if (addRemoved || imageDeleted) {
            ImageUtils.drr.add("add");
        }
        super.onBackPressed();
    }

    /**
     * Pages are plain Views used directly as the pager's keys; the count and content follow
     * isEdit, so isEdit must be set before the adapter is attached.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        /**
         * The default logo covers both empty URIs and failed loads; RGB_565 uses two bytes per
         * pixel instead of four, and EXIF orientation is applied.
         */
        private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ct_chatting_defult_logo) // 设置图片Uri为空时显示的图片
                .showImageOnFail(R.drawable.ct_chatting_defult_logo).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();

        ImagePagerAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        @Override public int getCount() {
            return isEdit ? ImageUtils.drr.size() : imageUrls.size();
        }

        /**
         * instantiateItem returns the page View itself, so identity comparison is enough.
         */
        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout;
            // Local images are already decoded in ImageUtils.bmp, so the PhotoView is filled
            // directly with no spinner or loader.
            if (isEdit) {
                PhotoView photoView = new PhotoView(activity);
                photoView.enable();
                String url = ImageUtils.drr.get(position);
                photoView.setImageBitmap(ImageUtils.bmp.get(url));
                imageLayout = photoView;
                view.addView(imageLayout);
            } else {
                // Inflated with attachToRoot false and added below, so the returned object is the
                // item root and not the container.
                imageLayout = inflater.inflate(R.layout.ct_item_image_pager, view, false);
                PhotoView photoView = (PhotoView) ButterKnife.findById(imageLayout, R.id.id_img_photoview);
                photoView.enable();
                // Final so the anonymous listener can toggle it as loading starts, fails or
                // completes.
                final ProgressBar progressBar = (ProgressBar) ButterKnife.findById(imageLayout, R.id.id_pb_loading);
                CtUtil.displayImage(imageUrls.get(position), photoView, displayOptions, new SimpleImageLoadingListener() {
                    @Override public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // A failure type not in this switch leaves message null for the toast.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "Input/Output error";
                                break;
                            case DECODING_ERROR:
                                message = "Image can't be decoded";
                                break;
                            case NETWORK_DENIED:
                                message = "Downloads are denied";
                                break;
                            case OUT_OF_MEMORY:
                                message = "Out Of Memory error";
                                break;
                            case UNKNOWN:
                                message = "Unknown error";
                                break;
                        }
                        ToastUtils.showShortToast(activity, message);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                view.addView(imageLayout);
            }
            return imageLayout;
        }

        /**
         * Removes exactly the View returned by instantiateItem, since the page View is its own
         * key.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Makes notifyDataSetChanged drop and recreate all pages, which the delete path needs for
         * the pages to match the shrunk list.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
