package com.beldetor.jingzhunfupin.com.ds.fupin.picture;

/**
 * 相册文件夹: one folder of pictures found by the scan, with its first picture and its count.
 */
public class ImageFolder {
    private String dirPath;
    private String firstImagePath;
    private int count;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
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

    /** The folder's own name, the last part of its path. */
    public String getName() {
        return dirPath.substring(dirPath.lastIndexOf('/') + 1);
    }
}
