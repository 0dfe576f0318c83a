// Stand-in for the face-liveness SDK used by livedetection (its vendor and classes are not in the first commit;
// the app reaches it only through LiveHomeViewModel and LiveDetectionActivity). The real SDK checks a licence
// file shipped in the app's assets before anything else; this stand-in has no valid licence, so checkLicense
// always refuses, init fails without a checked licence, and liveness never runs (the callback gets a failure).
package com.facesdk;

import android.app.Activity;
import android.content.Context;

public class FaceSDKManager {

    public interface LivenessCallback {
        /**
         * @param success   whether the live face was confirmed
         * @param faceImage the captured face as Base64 JPEG on success, otherwise null
         * @param message   reason on failure
         */
        void onResult(boolean success, String faceImage, String message);
    }

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private boolean licensed = false;

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Verifies the licence file (an asset name) for this app. Always refused here.
     */
    public boolean checkLicense(Context context, String licenseFileName) {
        licensed = false;
        return false;
    }

    /**
     * Initialises the detector; fails unless the licence was accepted.
     */
    public boolean init(Context context) {
        return licensed;
    }

    public void startLiveness(Activity activity, LivenessCallback callback) {
        callback.onResult(false, null, "人脸SDK未授权");
    }
}
