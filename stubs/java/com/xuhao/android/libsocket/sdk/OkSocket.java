// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.OkSocket): hands out one connection manager per
// ConnectionInfo (the same host and port share it, as in the library), each working over a java.net.Socket.
// initialize() keeps the Application handed to the listeners as their Context.
package com.xuhao.android.libsocket.sdk;

import android.app.Application;

import com.xuhao.android.libsocket.sdk.connection.ConnectionManagerImpl;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class OkSocket {

    private static final Map<ConnectionInfo, IConnectionManager> MANAGERS = new HashMap<>();
    private static Application sApplication;

    private OkSocket() {
    }

    public static void initialize(Application application) {
        sApplication = application;
    }

    public static IConnectionManager open(ConnectionInfo info) {
        synchronized (MANAGERS) {
            IConnectionManager manager = MANAGERS.get(info);
            if (manager == null) {
                manager = new ConnectionManagerImpl(info, OkSocketOptions.getDefault(), sApplication);
                MANAGERS.put(info, manager);
            }
            return manager;
        }
    }
}
