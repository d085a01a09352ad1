package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

/**
 * 文件选择状态接口
 *
 */
public interface ImageSelectionState {
    /**
     * 是否有所已选的文件
     */
    boolean hasSelection();

    /**
     * 是否还可以选择更多文件
     */
    boolean canSelectMore();
}
