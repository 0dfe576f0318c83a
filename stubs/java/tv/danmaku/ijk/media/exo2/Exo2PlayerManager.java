// Stand-in for GSYVideoPlayer's ExoPlayer2 module (tv.danmaku.ijk.media.exo2.Exo2PlayerManager): the Exo engine
// choice; playback goes through android.media.MediaPlayer.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
}
