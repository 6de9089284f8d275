/*
 * Told when an interstitial ends, so the next can be scheduled.
 */
package game.happy.sdk;

public interface InterCallback {
    void showNextInter();
}
