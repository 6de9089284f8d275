package com.elvilia.a4399adsdk;

/**
 * Each showReward call gets at most one of these, then the listener is dropped.
 */
public interface RewardAdListener {
    /**
     * 可以获得奖励情况调用
     */
    void videoReward();

    /**
     * 不可以获得奖励或者发生了错误
     *
     * @param showToast 是否需要显示吐司提示
     */
    void videoFailed(boolean showToast);
}
