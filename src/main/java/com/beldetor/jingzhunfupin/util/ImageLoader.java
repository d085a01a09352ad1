/*
 * Turns a server file path into a full image URL and binds it to an ImageView with xUtils. The
 * part after "pic/" is URL-encoded, put back into the path and prefixed with ApiUrls.fileBaseUrl;
 * the result goes into the static currentUrl, which both load methods overwrite on each call.
 * loadThumbnail also cuts a fixed run of characters after the first '-' before binding.
 */
package com.beldetor.jingzhunfupin.util;

import android.widget.ImageView;

import com.beldetor.jingzhunfupin.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.image.ImageOptions;

public class ImageLoader {
    private static String currentUrl;

    public static void load(ImageView imageView, String filePath) {
        if (!StringUtils.isNotEmpty(filePath)) {
            filePath = "httpsssss";
        }
        try {
            // Example: "a/pic/x y.jpg" gives "x y.jpg", encoded as "x+y.jpg". Without "pic/",
            // indexOf is -1 and the cut starts at index 3.
            String imgUrl = filePath.substring(filePath.indexOf("pic/") + 4);
            String s = URLEncoder.encode(imgUrl, "UTF-8");
            currentUrl = filePath.replace(imgUrl, s);
            currentUrl = ApiUrls.fileBaseUrl + currentUrl;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.group)
                .build();

        org.xutils.x.image().bind(imageView, currentUrl, imageOptions);
    }

    /** Same as load: shows the server image at filePath. */
    public static void display(ImageView imageView, String filePath) {
        load(imageView, filePath);
    }

    public static void loadThumbnail(ImageView imageView, String filePath) {
        // Only an empty path is replaced here; a null filePath throws.
        if (filePath.isEmpty()) {
            filePath = "httpsss";
        }
        try {
            String imgUrl = filePath.substring(filePath.indexOf("pic/") + 4);
            String s = URLEncoder.encode(imgUrl, "UTF-8");
            currentUrl = filePath.replace(imgUrl, s);
            currentUrl = ApiUrls.fileBaseUrl + currentUrl;
            // Removes the first '-' and the seven characters after it: "...img-1234567.jpg"
            // becomes "...img.jpg". A URL with no '-' makes substring throw.
            currentUrl = currentUrl.substring(0, currentUrl.indexOf("-")) + currentUrl.substring(currentUrl.indexOf("-") + 8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Unlike load, this fits the whole image in the view, and a failed download shows the same
        // group drawable used while loading.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.drawable.group)
                .setFailureDrawableId(R.drawable.group)
                .build();

        org.xutils.x.image().bind(imageView, currentUrl, imageOptions);
    }
}
