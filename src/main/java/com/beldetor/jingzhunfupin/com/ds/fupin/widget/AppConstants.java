package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

public class AppConstants {
    public static final String APP_NAME = "myApp";
    /** 偏好键: 编辑中暂存的图片列表 */
    public static final String IMAGES_KEY = "pref_temp_images";
    /** 偏好键: 村容村貌图片列表 */
    public static final String CUNRONG_IMG_KEY = "CUNRONGIMG";
    /**
     * ImageGridAdapter caps its grid with a literal 6, so keep these two values equal.
     */
    public static final int MAX_IMAGES = 6;

    /** 村情: 选中的 / 正在看的村情 id (也作为其图片列表的偏好键), 编辑页的村情 id */
    public static String selectedVlgsituId = "";
    public static String currentVlgsituId = "";
    public static String VLGSITU_ID = "";
    /** 正在编辑村情图片 */
    public static boolean isEditing = false;
    /** 村情列表需要刷新 */
    public static boolean needRefresh = false;
    /** 从工作收藏进入 */
    public static boolean fromWorkCollect = false;
}
