/*
 * Turns an image file into a PNG Base64 string. A first decode reads only the image size, and
 * calculateInSampleSize picks a downsampling factor for a 200 by 400 target. A second decode then
 * loads the reduced bitmap, which is compressed and encoded.
 */
package com.beldetor.jingzhunfupin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageEncoder {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int inSampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            final int heightRatio = Math.round((float) outHeight / reqHeight);
            final int widthRatio = Math.round((float) outWidth / reqWidth);
            // Takes the smaller of the two rounded ratios so neither side drops far below the
            // target. For example, 1000 wide by 3000 high gives heightRatio round(7.5) = 8 and
            // widthRatio 5, so the factor is 5. Images within the target keep 1.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 根据指定filePath，按宽200、高400的目标尺寸采样获取Bitmap对象
     *
     * @param filePath 图片本地路径
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 200, 400);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 先获取bitmap，然后将bitmap压缩为PNG流，再将流的内容转为Base64，得到图片的字符串及其长度。
     *
     * @param path
     * @return
     */
    public static String[] encodeToBase64(String path) {
        Bitmap bitmap = decodeSampledBitmap(path);
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            bitmap.recycle();
            // The second array entry is this string's length, which with DEFAULT flags also counts
            // the inserted line breaks.
            String base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);
            int size = base64Str.length();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new String[] { base64Str, size + "" };
        }
        // Returns null when the file cannot be decoded.
        return null;
    }
}
