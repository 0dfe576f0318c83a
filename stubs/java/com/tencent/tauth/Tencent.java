// Stand-in for the QQ Open SDK (com.tencent.tauth.Tencent): only the privacy-consent flag the application sets.
package com.tencent.tauth;

public class Tencent {

    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
