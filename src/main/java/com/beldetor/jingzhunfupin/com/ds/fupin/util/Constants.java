package com.beldetor.jingzhunfupin.com.ds.fupin.util;

import android.os.Environment;

import com.beldetor.jingzhunfupin.bean.AddressBean;
import com.beldetor.jingzhunfupin.bean.Newsbean;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与跨页面共享的状态
 * <p>
 * Final fields are fixed names and paths; the others are shared values that the screens set and
 * read at run time. Strings start as "" because readers call equals on them without a null check.
 */
public class Constants {

    // ---------------------------------------------------------------- 文件目录

    /**
     * 下载文件(安装包、图片)的目录，以 "/" 结尾，例如 /sdcard/fupin/。
     * SettingActivity clears the same folder as its cache.
     */
    public static final String FUPIN_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/fupin/";

    /**
     * 图片下载目录: ImageDownloader writes here and the screens look the files up under
     * FUPIN_DIR_PATH, so it is the same folder.
     */
    public static final String fpath = FUPIN_DIR_PATH;

    /**
     * 图片缓存目录, the folder PoorHelpDetail checks before downloading; same as fpath.
     */
    public static final String IMAGE_DIR = FUPIN_DIR_PATH;

    // ---------------------------------------------------------------- 偏好设置的键

    /**
     * 村情录编辑(入口1)已选图片列表的偏好键
     */
    public static final String CUNQING_EDIT_TYPE = "cunqing_edit_image_list";

    /**
     * 村情录编辑(入口2)已选图片列表的偏好键
     */
    public static final String CUNQING_EDIT_TYPE_ALT = "cunqing_edit_image_list2";

    // ---------------------------------------------------------------- 登录会话

    /**
     * 登录后得到的权限码(区域代码)
     */
    public static String authCode = "";

    /**
     * 登录会话的 cookie, handed to the web views
     */
    public static List<HttpCookie> cookieList = new ArrayList<HttpCookie>();

    /**
     * 是否首次登录
     */
    public static boolean isFirstLogin = false;

    /**
     * 退出登录时写回偏好的账号区域代码和城市名
     */
    public static String CURRENT_ACCOUNT_VALUE = "";
    public static String CITY_NAME = "";

    // ---------------------------------------------------------------- 新闻与地区

    /**
     * 新闻列表当前区域代码 ("" 为全国)
     */
    public static String NEWS_REGION_CODE = "";

    /**
     * 新闻列表当前区域名称
     */
    public static String NEWS_REGION_NAME = "";

    /**
     * 最近一次加载的新闻列表, shown by a new NewsFragment before its own first load
     */
    public static List<Newsbean> NEWS_LIST = new ArrayList<Newsbean>();

    /**
     * 地区选择列表缓存及其所属区域代码
     */
    public static ArrayList<AddressBean> ADDRESS_LIST = new ArrayList<AddressBean>();
    public static String ADDRESS_LIST_REGION_CODE = "";

    /**
     * 地区选择页选中的城市
     */
    public static String SELECTED_CITY_NAME = "";
    public static String SELECTED_CITY_CODE = "";

    /**
     * 地区选择页状态
     */
    public static boolean CITY_CHANGED = false;
    public static boolean EXIT_CONFIRMED = false;
    public static boolean SELECT_ADDRESS_OPEN = false;

    /**
     * 收藏状态是否改变
     */
    public static boolean FAVORITE_CHANGED = false;

    /**
     * 是否从收藏进入详情
     */
    public static boolean isFromFavorite = false;

    // ---------------------------------------------------------------- 工作台与编辑页

    /**
     * 图片来源类型: "1" 工作台(本地图片), "9" 村情页(网络图片)
     */
    public static String DEFAULT_TYPE = "1";

    /**
     * 消息页标志
     */
    public static boolean flagJ = false;

    /**
     * 审核人选择完成标志
     */
    public static boolean flagI = false;

    /**
     * 收藏列表需要刷新
     */
    public static boolean refreshCollect = false;
    public static boolean refreshCunqingCollect = false;

    /**
     * 返回主页
     */
    public static boolean backToMain = false;

    /**
     * 编辑页需要关闭
     */
    public static boolean closeEditPage = false;

    /**
     * 正在编辑图片
     */
    public static boolean imageEditing = false;

    // ---------------------------------------------------------------- 签到与常驻地

    /**
     * 地址切换的标题和下标(BaseActivity 保存/恢复)
     */
    public static String changeAddressName = "";
    public static String changeAddressCode = "";

    /**
     * 是否签到及签到地点名称
     */
    public static String signIn = "";
    public static String signInName = "";

    /**
     * 常驻地选择
     */
    public static String residenceChoiceId = "";
    public static String residenceAddress = "";
    public static String residenceName = "";

    /**
     * 最近选中的定位地点(签到用)
     */
    public static String LOCATION_POI_UID = "";
    public static String LOCATION_POI_NAME = "";
    public static String LOCATION_POI_ADDRESS = "";

    /**
     * 最近选中的常驻地点
     */
    public static String RESIDENT_POI_UID = "";
    public static String RESIDENT_POI_NAME = "";
    public static String RESIDENT_POI_ADDRESS = "";
}
