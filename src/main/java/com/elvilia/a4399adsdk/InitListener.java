package com.elvilia.a4399adsdk;

/**
 * Told once whether initOnApplication's SDK init succeeded.
 */
public interface InitListener {

    /**
     * 初始化成功
     */
    void initSuccess();

    /**
     * 初始化失败
     */
    void initFailed(String errorMsg);
}
