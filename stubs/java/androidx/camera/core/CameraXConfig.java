// Stand-in for androidx.camera:camera-core (CameraXConfig): not served here; only the config holder and Provider the application implements.
package androidx.camera.core;

public final class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }

    private final String implementation;

    public CameraXConfig(String implementation) {
        this.implementation = implementation;
    }
}
