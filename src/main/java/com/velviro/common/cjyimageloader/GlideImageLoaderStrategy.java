/*
 * Loads images into an ImageView through Glide. Each showImage overload funnels its source into
 * loadImage, which starts a Glide request, lets applyOptions add settings taken from the options,
 * and sends the result into the view. String URLs first pass through ServerAddress.rewrite.
 */
package com.velviro.common.cjyimageloader;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.velviro.common.http.ServerAddress;

import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide实现图像加载
 */
public class GlideImageLoaderStrategy implements ICjyImageLoaderStrategy {

    @Override
    public void showImage(View view, String url, CjyImageLoaderOptions options) {
        loadImage(view, ServerAddress.rewrite(url), options);
    }

    @Override
    public void showImage(View view, int resourceId, CjyImageLoaderOptions options) {
        loadImage(view, resourceId, options);
    }

    @Override
    public void showImage(View view, File file, CjyImageLoaderOptions options) {
        loadImage(view, file, options);
    }

    @Override
    public void showImage(View view, Uri uri, CjyImageLoaderOptions options) {
        loadImage(view, uri, options);
    }

    private void loadImage(View view, Object resource, CjyImageLoaderOptions options) {
        // Views that are not an ImageView are silently ignored, and nothing is loaded.
        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            DrawableTypeRequest drawableTypeRequest = Glide.with(image.getContext()).load(resource);
            applyOptions(image.getContext(), drawableTypeRequest, options).into(image);
        }
    }


    /**
     * 应用选项
     */
    private DrawableTypeRequest applyOptions(Context context, DrawableTypeRequest drawableTypeRequest, CjyImageLoaderOptions options) {
        // With null options the request is returned unchanged, so it loads with Glide's defaults.
        if (options != null) {
            if (options.getPlaceHolder() != -1) {
                drawableTypeRequest.placeholder(options.getPlaceHolder());
            }
            if (options.getErrorDrawable() != -1) {
                drawableTypeRequest.error(options.getErrorDrawable());
            }
            if (options.isCrossFade()) {
                drawableTypeRequest.crossFade();
            }
            if (options.isSkipMemoryCache()) {
                // skipMemoryCache is called only when the flag is true, so false leaves Glide's
                // default in place.
                drawableTypeRequest.skipMemoryCache(options.isSkipMemoryCache());
            }
            if (options.getAnimator() != null) {
                drawableTypeRequest.animate(options.getAnimator());
            }

            if (options.getSize() != null) {
                // A width or height of 0 from ImageReSize's clamping is passed to override
                // unchanged.
                drawableTypeRequest.override(options.getSize().width, options.getSize().height);
            }

            if (options.isCropCircle()) {
                drawableTypeRequest.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()));
            }

            if (options.isRoundedCorners()) {
                // Crops the bitmap to a square first and then rounds its corners with radius 30
                // and margin 0, so non-square images come out as rounded squares.
                drawableTypeRequest.bitmapTransform(new CropSquareTransformation(Glide.get(context).getBitmapPool()), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 30, 0));
            }
        }
        return drawableTypeRequest;
    }
}
