package com.beldetor.jingzhunfupin.util;

/**
 * 安装包下载地址处理: 把服务器返回的 INSTALL_PACKAGE_ADDR 整理成能接在下载基址
 * (ApiUrls.fileBaseUrl) 后面的相对路径。调用方再去掉开头的 "/"。
 */
public class DownloadAddressHelper {

    private static DownloadAddressHelper instance;

    private DownloadAddressHelper() {
    }

    public static synchronized DownloadAddressHelper getInstance() {
        if (instance == null) {
            instance = new DownloadAddressHelper();
        }
        return instance;
    }

    /**
     * 整理地址: null 得到 ""，去掉首尾空白，反斜杠换成 "/"。
     * 例如 " \\apk\\fupin.apk " 得到 "/apk/fupin.apk"。
     */
    public String formatAddress(String address) {
        if (address == null) {
            return "";
        }
        return address.trim().replace('\\', '/');
    }

    /**
     * 同 {@link #formatAddress(String)}
     */
    public String resolvePath(String address) {
        return formatAddress(address);
    }
}
