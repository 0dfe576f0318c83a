// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener): the old int form;
// progress and secProgress in percent, positions in milliseconds.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
