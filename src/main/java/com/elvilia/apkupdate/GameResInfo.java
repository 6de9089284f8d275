package com.elvilia.apkupdate;

/**
 * One entry of the config's resList: a game resource zip and its version.
 */
public class GameResInfo {
    public String name;
    public int version;
    public String url;

    public GameResInfo(String name, int version, String url) {
        this.name = name;
        this.version = version;
        this.url = url;
    }
}
