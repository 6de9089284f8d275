/*
 * Reports a reward ad's outcome: one call on success, one on failure.
 */
package game.happy.sdk;

public interface RewardAdCallback {
    void onRewardSuccess();

    void onRewardFailed();
}
