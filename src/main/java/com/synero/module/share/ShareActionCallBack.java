/*
 * Callback carrying a share's type, action code and string result map.
 */
package com.synero.module.share;

import java.util.HashMap;

public interface ShareActionCallBack {
    void shareAction(int shareTpye, int actionType, HashMap<String,String>resultMap);
}
