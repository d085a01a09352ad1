package com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview;

/**
 * 滚轮监听: 开始滚动 / 停在某一项 (setCurrentItem 换项时也先后调用这两个方法)
 */
public interface OnWheelChangedListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
