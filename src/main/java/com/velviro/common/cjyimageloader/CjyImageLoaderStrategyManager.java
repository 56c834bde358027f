/*
 * Forwards every showImage call to one replaceable ICjyImageLoaderStrategy held in a process-wide
 * singleton, with GlideImageLoaderStrategy installed at construction. The static getDefaultOptions
 * helpers build preset option sets that use one drawable as both placeholder and error image, turn
 * cross fade on and leave the memory cache in use. Callers get the singleton from newInstance, may
 * swap the strategy with setImageLoader, and then call showImage.
 */
package com.velviro.common.cjyimageloader;

import android.net.Uri;
import android.view.View;

import com.ygj.R;

import java.io.File;

/**
 * 策略管理器
 */
public class CjyImageLoaderStrategyManager implements ICjyImageLoaderStrategy {
    /**
     * volatile lets the double-checked locking in newInstance hand a fully constructed object to
     * other threads.
     */
    private static volatile CjyImageLoaderStrategyManager instance = null;

    private ICjyImageLoaderStrategy imageLoader; //图像加载实例

    private CjyImageLoaderStrategyManager() {
        imageLoader = new GlideImageLoaderStrategy(); //默认采用Glide
    }

    /**
     * Despite its name, this returns the same shared instance on every call. The second null check
     * inside the lock stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static CjyImageLoaderStrategyManager newInstance() {
        if (null == instance) {
            synchronized (CjyImageLoaderStrategyManager.class) {
                if (null == instance) {
                    instance = new CjyImageLoaderStrategyManager();
                }
            }
        }

        return instance;
    }

    /**
     * 更换要策略
     */
    public void setImageLoader(ICjyImageLoaderStrategy imageLoader) {
        // A null argument is ignored and the current strategy is kept, so imageLoader is never
        // null.
        if (imageLoader == null) return;

        this.imageLoader = imageLoader;
    }

    /**
     * 获取默认配置
     *
     * @param cropCircle 是否采用圆形
     */
    public static CjyImageLoaderOptions getDefaultOptions(boolean cropCircle) {
        CjyImageLoaderOptions.Builder builder = new CjyImageLoaderOptions.Builder();
        builder.placeHolder(R.drawable.icon)
                .errorDrawable(R.drawable.icon)
                .isCrossFade(true)
                .isSkipMemoryCache(false)
                .isCropCircle(cropCircle)
                .build();
        return builder.build();
    }

    /**
     * Same preset as the one-argument version, but the given resource id serves as both
     * placeholder and error image.
     */
    public static CjyImageLoaderOptions getDefaultOptions(boolean cropCircle, int drawable) {
        CjyImageLoaderOptions.Builder builder = new CjyImageLoaderOptions.Builder();
        builder.placeHolder(drawable)
                .errorDrawable(drawable)
                .isCrossFade(true)
                .isSkipMemoryCache(false)
                .isCropCircle(cropCircle)
                .build();
        return builder.build();
    }

    /**
     * 圆角显示
     *
     * @param roundedCorners 是否采用圆角
     */
    public static CjyImageLoaderOptions getDefaultOptionsTwo(boolean roundedCorners) {
        CjyImageLoaderOptions.Builder builder = new CjyImageLoaderOptions.Builder();
        builder.placeHolder(R.drawable.icon)
                .errorDrawable(R.drawable.icon)
                .isCrossFade(true)
                .isSkipMemoryCache(false)
                .isRoundedCorners(roundedCorners)
                .build();
        return builder.build();
    }


    /**
     * 获取默认配置
     */
    public static CjyImageLoaderOptions getDefaultOptions() {
        CjyImageLoaderOptions.Builder builder = new CjyImageLoaderOptions.Builder();
        builder.placeHolder(R.drawable.icon)
                .errorDrawable(R.drawable.icon)
                .isCrossFade(true)
                .isSkipMemoryCache(false)
                .build();
        return builder.build();
    }

    @Override
    public void showImage(View view, String url, CjyImageLoaderOptions options) {
        // Goes to whichever strategy is current at call time, so setting a new strategy affects
        // only later calls.
        imageLoader.showImage(view, url, options);
    }

    @Override
    public void showImage(View view, int resourceId, CjyImageLoaderOptions options) {
        imageLoader.showImage(view, resourceId, options);
    }

    @Override
    public void showImage(View view, File file, CjyImageLoaderOptions options) {
        imageLoader.showImage(view, file, options);
    }

    @Override
    public void showImage(View view, Uri uri, CjyImageLoaderOptions options) {
        imageLoader.showImage(view, uri, options);
    }
}
