package com.elvilia.apkupdate;

public interface UpdateResListener {
    /**
     * @param end 1 when the game resources are there, 0 when not
     */
    void updateEnd(int end);

    void updateProgress(int pb);
}
