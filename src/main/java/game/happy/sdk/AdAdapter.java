package game.happy.sdk;

/**
 * Lets the game show its own ads first; SDKHelper falls back to the 4399 ads when a call returns false.
 */
public interface AdAdapter {
    boolean showBannerAd();

    /**
     * @param interCallback told when this interstitial is over, so the next one can be scheduled
     */
    boolean showInterAd(InterCallback interCallback);
}
