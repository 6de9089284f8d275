/*
 * Stand-in for the 4399 AdUnion SDK (an ad service, not rebuilt here): the size of a native ad view.
 */
package com.mob4399.adunion.model;

public class NativeAdSize {
    public final int width;
    public final int height;

    /**
     * @param width  in pixels, or a ViewGroup.LayoutParams constant such as -1 (match parent)
     * @param height in pixels, or a ViewGroup.LayoutParams constant such as -2 (wrap content)
     */
    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
