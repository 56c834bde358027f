package com.velviro.common.cjyimageloader;

import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Loader strategy with one showImage per image source type. The manager delegates to an
 * implementation, Glide by default, and can swap it.
 */
public interface ICjyImageLoaderStrategy {
    /**
     * 图像加载
     *
     * @param view    图像控件
     * @param url     图像地址
     * @param options 配置
     */
    void showImage(View view, String url, CjyImageLoaderOptions options);

    /**
     * 图像加载
     *
     * @param view       图像控件
     * @param resourceId 资源Id
     * @param options    配置
     */
    void showImage(View view, int resourceId, CjyImageLoaderOptions options);

    /**
     * 图像加载
     *
     * @param view    图像控件
     * @param file    文件地址
     * @param options 配置
     */
    void showImage(View view, File file, CjyImageLoaderOptions options);

    /**
     * 图像加载
     *
     * @param view    图像控件
     * @param uri     地址
     * @param options 配置
     */
    void showImage(View view, Uri uri, CjyImageLoaderOptions options);

}
