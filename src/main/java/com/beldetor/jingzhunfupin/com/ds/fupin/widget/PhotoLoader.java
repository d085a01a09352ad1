package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 显示本机的图片文件
 */
public class PhotoLoader {

    private static PhotoLoader instance;
    private final Context context;

    private PhotoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhotoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoLoader(context);
        }
        return instance;
    }

    /** 把 prefix + path 处的文件显示在 imageView 里 */
    public void display(ImageView imageView, String prefix, String path) {
        Glide.with(context).load(new File(prefix + path)).into(imageView);
    }
}
