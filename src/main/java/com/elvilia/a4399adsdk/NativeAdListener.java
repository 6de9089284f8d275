/*
 * Callbacks through which showNativeInter reports native ad load, failure and dismissal.
 */
package com.elvilia.a4399adsdk;

public interface NativeAdListener {

    /**
     * 广告显示成功
     */
    void showSuccess();

    /**
     * 广告显示失败
     */
    void showFailed();

    /**
     * 广告被关闭
     */
    void close();
}
