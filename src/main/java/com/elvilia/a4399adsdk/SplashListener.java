/*
 * Callbacks for showSplash: leave the splash screen, or note its exposure.
 */
package com.elvilia.a4399adsdk;

public interface SplashListener {

    /**
     * 跳转至下一个Activity
     */
    void toNextActivity();

    /**
     * 显示成功的方法 可以不用管
     */
    void showSuccess();
}
