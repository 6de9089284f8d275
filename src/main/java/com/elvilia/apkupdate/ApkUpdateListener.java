package com.elvilia.apkupdate;

/**
 * Told by ApkUpdateManager when the update check is over; may be called off the main thread.
 */
public interface ApkUpdateListener {
    /**
     * @param indexUrl the game page to open
     */
    void showNextActivity(String indexUrl);
}
