package com.beldetor.jingzhunfupin.com.ds.fupin.picture;

/**
 * 相册中的一个图片文件夹: 路径、第一张图片和图片张数
 */
public class ImageFolder {

    private String dir;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /** Same as getDir; ImagePickerActivity calls it by this name. */
    public String getDirPath() {
        return dir;
    }

    public void setDirPath(String dirPath) {
        this.dir = dirPath;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** 文件夹名: the last part of the path. */
    public String getName() {
        return dir == null ? "" : dir.substring(dir.lastIndexOf('/') + 1);
    }
}
