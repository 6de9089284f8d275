package com.elvilia.a4399adsdk;

/**
 * Each showFullScreen call gets this once, then the listener is dropped.
 */
public interface FullScreenAdListener {

    /**
     * 全屏视频结束（关闭或没有可显示的广告）
     */
    void showEnd();
}
