/*
 * Contract a page implements so web content can start or close native video playback and toggle
 * the status bar.
 */
package com.synero.module.framework.videoplayer;

import java.util.Map;

/**
 * H5 调用原生播放器的页面实现
 */
public interface VideoPlayerInterface {

    void playVideo(String url, Map<String, Object> params, boolean fullScreen);

    void closeVideo();

    void stateBarHide(boolean hidden);
}
