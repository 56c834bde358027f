/*
 * Holds the settings for one image load, built through Builder, whose build copies its current
 * values into a new options object. The private constructor leaves Builder as the only way to
 * create one, but the setters keep every value changeable afterwards. A value of -1 for
 * placeHolder or errorDrawable means unset, and the Glide strategy then skips that option; a null
 * size means no resize. ImageReSize is an inner class whose width and height the Glide strategy
 * reads directly.
 */
package com.velviro.common.cjyimageloader;

import com.bumptech.glide.request.animation.ViewPropertyAnimation;

/**
 * 图像加载配置参数
 */
public class CjyImageLoaderOptions {
    /**
     * -1 is the unset marker; any other value is passed on as a drawable resource id.
     */
    private int placeHolder = -1; //默认图
    private ImageReSize size = null; //重新加载的尺寸
    private int errorDrawable = -1; //加载失败时的图片
    private boolean crossFade = false; //是否开启渐变动画
    private boolean skipMemoryCache = false; //是否跳过内存缓存
    private ViewPropertyAnimation.Animator animator = null; //渐变动画动作定义
    private boolean cropCircle = false; // 圆形图片
    private boolean roundedCorners = false; //圆角图片

    private CjyImageLoaderOptions(ImageReSize size, int placeHolder, int errorDrawable, boolean crossFade, boolean skipMemoryCache, ViewPropertyAnimation.Animator animator, boolean cropCircle, boolean roundedCorners) {
        this.placeHolder = placeHolder;
        this.size = size;
        this.errorDrawable = errorDrawable;
        this.crossFade = crossFade;
        this.skipMemoryCache = skipMemoryCache;
        this.animator = animator;
        this.cropCircle = cropCircle;
        this.roundedCorners = roundedCorners;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
    }

    public ImageReSize getSize() {
        return size;
    }

    public void setSize(ImageReSize size) {
        this.size = size;
    }

    public int getErrorDrawable() {
        return errorDrawable;
    }

    public void setErrorDrawable(int errorDrawable) {
        this.errorDrawable = errorDrawable;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public void setCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public void setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
    }

    public ViewPropertyAnimation.Animator getAnimator() {
        return animator;
    }

    public void setAnimator(ViewPropertyAnimation.Animator animator) {
        this.animator = animator;
    }

    public boolean isCropCircle() {
        return cropCircle;
    }

    public void setCropCircle(boolean cropCircle) {
        this.cropCircle = cropCircle;
    }

    public boolean isRoundedCorners() {
        return roundedCorners;
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    /**
     * Starts with the same defaults as the options fields, so a bare new Builder().build() gives
     * no placeholder, no error image, no resize, no animator and every flag off.
     */
    public static final class Builder {
        private int placeHolder = -1; //默认图
        private ImageReSize size = null; //重新加载的尺寸
        private int errorDrawable = -1; //加载失败时的图片
        private boolean crossFade = false; //是否开启渐变动画
        private boolean skipMemoryCache = false; //是否跳过内存缓存
        private ViewPropertyAnimation.Animator animator = null; //渐变动画动作定义
        private boolean cropCircle = false; // 圆形图片
        private boolean roundedCorners = false; //圆角图片

        public Builder() {
        }

        public Builder placeHolder(int placeHolderId) {
            this.placeHolder = placeHolderId;
            return this;
        }

        public Builder reSize(ImageReSize reSize) {
            this.size = reSize;
            return this;
        }

        /**
         * Sets the animation that the Glide strategy passes to animate when it is not null.
         */
        public Builder anmiator(ViewPropertyAnimation.Animator animator) {
            this.animator = animator;
            return this;
        }

        public Builder errorDrawable(int errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public Builder isCrossFade(boolean isCrossFade) {
            this.crossFade = isCrossFade;
            return this;
        }

        public Builder isSkipMemoryCache(boolean isSkipMemoryCache) {
            this.skipMemoryCache = isSkipMemoryCache;
            return this;
        }


        public Builder isCropCircle(boolean cropCircle) {
            this.cropCircle = cropCircle;
            return this;
        }

        public Builder isRoundedCorners(boolean roundedCorners) {
            this.roundedCorners = roundedCorners;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several option sets.
         */
        public CjyImageLoaderOptions build() {
            return new CjyImageLoaderOptions(size, placeHolder, errorDrawable, crossFade, skipMemoryCache, animator, cropCircle, roundedCorners);
        }

    }

    /**
     * 重新加载的尺寸
     */
    public class ImageReSize {
        /**
         * Package-private so GlideImageLoaderStrategy can pass width and height straight to
         * override. Being a non-static inner class, an ImageReSize can only be created through an
         * existing options object, as options.new ImageReSize(w, h).
         */
        int width;
        int height;

        public ImageReSize(int width, int height) {
            this.width = 0;
            this.height = 0;
            // Non-positive sizes are clamped to 0; e.g. (-5, 200) stores width 0 and height 200.
            if (width <= 0) {
                this.width = 0;
            } else {
                this.width = width;
            }
            if (height <= 0) {
                this.height = 0;
            } else {
                this.height = height;
            }

        }
    }


}
