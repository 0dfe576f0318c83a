package com.synero.module.shaibar.utils;

/**
 * The ShaiBar screens' player of a local recording; the same player as the bbs one.
 */
public class MediaPlayUtil extends com.synero.module.bbs.util.MediaPlayUtil {

    private static MediaPlayUtil instance;

    public static MediaPlayUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayUtil();
        }
        return instance;
    }
}
