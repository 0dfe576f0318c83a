// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener): what the shared media
// player reports to the view that currently owns it.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    /** Playback was released from outside (releaseAllVideos or another player took over). */
    void onCompletion();

    void onBufferingUpdate(int percent);

    void onError(int what, int extra);
}
