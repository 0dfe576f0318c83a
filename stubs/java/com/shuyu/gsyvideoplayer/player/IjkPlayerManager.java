// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.player.IjkPlayerManager): the ijkplayer engine choice; no
// native ijkplayer here, playback goes through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
}
