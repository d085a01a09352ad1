package com.beldetor.jingzhunfupin.util;

import java.io.File;

/**
 * 存储目录
 */
public class StorageUtil {

    /** 建好 path 及其上级目录 */
    public static void createDirs(String path) {
        new File(path).mkdirs();
    }
}
