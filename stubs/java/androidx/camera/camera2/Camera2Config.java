// Stand-in for androidx.camera:camera-camera2 (Camera2Config): returns a plain CameraXConfig naming the Camera2 implementation.
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {

    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig("camera2");
    }
}
