/*
 * Stand-in for the Aliyun live push SDK (com.alivc.live.pusher, AlivcLivePusher), which no
 * registry here serves. Only the members the app calls; push settings are left at defaults.
 */
package com.alivc.live.pusher;

public class AlivcLivePushConfig {

    public AlivcLivePushConfig() {
    }
}
