/*
 * Static holder shared across the process. Its fields stay null until init fills them, so code
 * that reads them earlier gets null.
 */
package com.velvara.sdklibrary;

/**
 * Game settings read from the assets at init; SdkApiImpl.initSdk fills them.
 */
public class GameConfig {
    public static String gameId;
    public static String gameKey;
    public static String gameUrl;
    public static String packageName;
    public static String packageVersion;
    public static String sdkVersion;
    public static String channelId;
}
