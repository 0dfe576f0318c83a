/*
 * Stand-in for the Aliyun live push SDK (com.alivc.live.pusher, AlivcLivePusher), which no
 * registry here serves. The camera and the RTMP push are a device: this stand-in only keeps the
 * state the calls imply (previewing, pushing, the push url, the camera in use) and sends nothing.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private boolean previewing;
    private boolean pushing;
    private boolean frontCamera = true;
    private String pushUrl;

    public void init(Context context, AlivcLivePushConfig config) {
    }

    public void startPreview(SurfaceView surfaceView) {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void startPush(String url) {
        pushUrl = url;
        pushing = true;
    }

    public void stopPush() {
        pushing = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void destroy() {
        pushing = false;
        previewing = false;
        pushUrl = null;
    }
}
