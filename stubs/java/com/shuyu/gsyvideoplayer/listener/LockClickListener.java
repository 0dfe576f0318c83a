// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.LockClickListener): the fullscreen lock key.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
