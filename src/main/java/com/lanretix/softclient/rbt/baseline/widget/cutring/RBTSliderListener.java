package com.lanretix.softclient.rbt.baseline.widget.cutring;

public interface RBTSliderListener {
    /**
     * When the segment's progress  has been changed
     * @param value
     */
    public void onProgressChanged(float value);

    /**
     * When the lower limit has been changed
     * @param value
     */
    public void onLowRangeChanged(float value);

    /**
     * When the higher limit  has been changed
     * @param value
     */
    public void onHighRangeChanged(float value);

    // 当操作达到时长限制
    public void achieveMinDurationLimit();
}
