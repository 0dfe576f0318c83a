// Stand-in for Umeng push (com.umeng.message.UmengMessageService): an IntentService-like Service; each start
// intent (the message JSON in the "body" extra) is handed to onMessage on a worker thread; while push is disabled
// (PushAgent.disable) no message arrives.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && PushAgent.isEnabled(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onMessage(UmengMessageService.this, intent);
                    } finally {
                        stopSelf(startId);
                    }
                }
            }, "UmengMessageService").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
