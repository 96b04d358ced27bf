/*
 * Loads images into ImageViews with Glide from a URL, a resource id, a local file path or an asset
 * name. Every variant cross-fades the image in and falls back to IMAGE_ERROR when loading fails.
 */
package com.sytanix.wujiang.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytanix.wujiang.R;

public class GlideOptions {

    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final int IMAGE_ERROR = R.mipmap.banner; //默认加载错误/无图的时候显示的图片
    public static Uri resourceIdToUri(Context mContext, int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + mContext.getPackageName() + "/" + resourceId);
    }

    /**
     * 根据网络地址加载网络图片
     */
    public static void displayByUrl(Context mContext, String url, ImageView imageView) {
        //Glide 加载图片简单用法
         Glide.with(mContext).load(url)
                     .crossFade()
                     .error(IMAGE_ERROR)
                     .into(imageView);

    }

    /**
     * 根据资源ID加载图片
     */
    public static void displayByRes(Context mContext, int resId, ImageView imageView) {
        Glide.with(mContext).load(resourceIdToUri(mContext, resId)).error(IMAGE_ERROR).crossFade().into(imageView);
    }

    /**
     * 根据本地文件路径加载图片
     */
    public static void displayByLocal(Context mContext, String path, ImageView imageView) {
        Glide.with(mContext).load("file://" + path).error(IMAGE_ERROR).crossFade().into(imageView);
    }

    /**
     * 获取asset目录下的图片
     */
    public static void displayByAsset(Context mContext, String fileName, ImageView imageView) {
        Glide.with(mContext).load("file:///android_asset/" + fileName).error(IMAGE_ERROR).crossFade().into(imageView);
    }
}
