package com.beldetor.jingzhunfupin.util;

import java.io.File;

/**
 * 存储目录工具
 */
public class StorageUtil {

    /** 创建目录及其上级目录 */
    public static boolean createDirs(String dirPath) {
        File dir = new File(dirPath);
        return dir.exists() || dir.mkdirs();
    }
}
