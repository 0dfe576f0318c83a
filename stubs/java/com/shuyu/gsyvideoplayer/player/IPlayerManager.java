// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.player.IPlayerManager): marks a playback engine choice.
// Every engine of the stand-in plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
