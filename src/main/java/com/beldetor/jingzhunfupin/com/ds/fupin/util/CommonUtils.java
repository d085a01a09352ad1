package com.beldetor.jingzhunfupin.com.ds.fupin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.beldetor.jingzhunfupin.bean.WorkRecordSendListBean;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具类: 网络、文件、尺寸、日期、图片列表和收件人列表的 JSON 转换、校验
 */
public class CommonUtils {

    private static final Gson GSON = new Gson();

    /**
     * 手机号: 11 位，以 1 开头，第二位 3-9
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 身份证校验码的加权因子和校验位
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    // ---------------------------------------------------------------- 网络

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 同 {@link #isNetworkAvailable(Context)}
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    // ---------------------------------------------------------------- 文件与尺寸

    /**
     * 递归删除文件或目录(含目录本身)
     *
     * @return 是否已全部删除; null 或不存在时返回 true
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 按目标宽高缩小采样读取本地图片，失败时返回 null
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 同 {@link #decodeBitmap(String, int, int)}
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        return decodeBitmap(path, width, height);
    }

    // ---------------------------------------------------------------- 日期

    /**
     * 把日期字符串从一种格式转成另一种，例如 ("2018-03-05 10:20:30", "yyyy-MM-dd HH:mm:ss",
     * "yyyy年MM月") 得到 "2018年03月"。null 得到 ""，无法解析时原样返回。
     */
    public static String formatDate(String source, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.CHINA);
            SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.CHINA);
            return to.format(from.parse(source));
        } catch (ParseException | IllegalArgumentException e) {
            return source;
        }
    }

    // ---------------------------------------------------------------- 图片列表

    /**
     * 解析保存的图片列表 JSON；空串或无法解析时返回空列表(可继续添加)
     */
    public static List<ImageBean> parseImageList(String json) {
        List<ImageBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GSON.fromJson(json, new TypeToken<ArrayList<ImageBean>>() {
                }.getType());
            } catch (RuntimeException e) {
                list = null;
            }
        }
        return list == null ? new ArrayList<ImageBean>() : list;
    }

    /**
     * 图片列表转 JSON，供保存后用 {@link #parseImageList(String)} 读回
     */
    public static String toJson(List<ImageBean> images) {
        return GSON.toJson(images == null ? new ArrayList<ImageBean>() : images);
    }

    /**
     * 同 {@link #toJson(List)}
     */
    public static String toImageListJson(List<ImageBean> images) {
        return toJson(images);
    }

    /**
     * 同 {@link #toJson(List)}
     */
    public static String listToString(List<ImageBean> images) {
        return toJson(images);
    }

    /**
     * 上传用的附件信息 JSON 数组: 每张已上传图片一项
     * {fileSeqno, fileStoPath(服务器目录/文件名), fileNm, fileDesc, fileTypeCd="01"}
     */
    public static String toPicInfoJson(List<ImageBean> images) {
        List<WorkRecordSendListBean> files = new ArrayList<WorkRecordSendListBean>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                ImageBean image = images.get(i);
                String name = image.getBigImgName();
                if (TextUtils.isEmpty(name)) {
                    name = image.getFileName();
                }
                if (name == null) {
                    name = "";
                }
                String dir = image.getContaxtPath();
                String path = TextUtils.isEmpty(dir) ? name : dir + "/" + name;
                files.add(new WorkRecordSendListBean(String.valueOf(i), path, name, "", "01"));
            }
        }
        return GSON.toJson(files);
    }

    /**
     * 同 {@link #toPicInfoJson(List)}
     */
    public static String buildPicInfo(List<ImageBean> images) {
        return toPicInfoJson(images);
    }

    /**
     * 同 {@link #toPicInfoJson(List)} (意见反馈的 fdbkPicInfo)
     */
    public static String toImageJson(List<ImageBean> images) {
        return toPicInfoJson(images);
    }

    // ---------------------------------------------------------------- 收件人列表

    /**
     * 收件人列表转 JSON (保存到偏好并作为 stndbkRcvInfo 发送)
     */
    public static String serialize(List<Workmessagesavebean> receivers) {
        return GSON.toJson(receivers == null ? new ArrayList<Workmessagesavebean>() : receivers);
    }

    /**
     * 解析 {@link #serialize(List)} 的结果；空串或无法解析时返回空列表
     */
    public static List<Workmessagesavebean> parseReceiverList(String json) {
        List<Workmessagesavebean> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GSON.fromJson(json, new TypeToken<ArrayList<Workmessagesavebean>>() {
                }.getType());
            } catch (RuntimeException e) {
                list = null;
            }
        }
        return list == null ? new ArrayList<Workmessagesavebean>() : list;
    }

    /**
     * 去掉重复项，保留首次出现的顺序
     */
    public static ArrayList<String> removeDuplicates(List<String> list) {
        if (list == null) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(new LinkedHashSet<String>(list));
    }

    // ---------------------------------------------------------------- 校验

    /**
     * 是否为手机号(11 位，1[3-9] 开头)
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE_PATTERN.matcher(phone.trim()).matches();
    }

    /**
     * 校验身份证号(15 位或 18 位，含出生日期和 18 位校验码)
     *
     * @return 通过时返回 "ok"，否则返回错误说明
     */
    public static String checkIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return "身份证号不能为空";
        }
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        String birth;
        if (id.length() == 15) {
            if (!id.matches("\\d{15}")) {
                return "身份证号只能是数字";
            }
            birth = "19" + id.substring(6, 12);
        } else if (id.length() == 18) {
            if (!id.matches("\\d{17}[\\dX]")) {
                return "身份证号格式不正确";
            }
            birth = id.substring(6, 14);
        } else {
            return "身份证号应为15位或18位";
        }
        if (!isValidBirthDate(birth)) {
            return "身份证号中的出生日期无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            if (ID_CHECK_CODES[sum % 11] != id.charAt(17)) {
                return "身份证号校验码不正确";
            }
        }
        return "ok";
    }

    /**
     * 同 {@link #checkIdCard(String)}
     */
    public static String validateIdCard(String idCard) {
        return checkIdCard(idCard);
    }

    /**
     * yyyyMMdd 是否为不晚于今天的真实日期
     */
    private static boolean isValidBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(yyyyMMdd));
            return birth.get(Calendar.YEAR) >= 1900 && !birth.after(Calendar.getInstance());
        } catch (ParseException e) {
            return false;
        }
    }
}
