// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.connection.ConnectionManagerImpl): a java.net.Socket with
// a reader thread (frames of a 4-byte big-endian length header plus body) and a writer thread (each ISendable's
// bytes as they are, in chunks of writePackageBytes). Every event goes to the registered listeners on the main
// thread. send() while not connected drops the packet, as the library does.
package com.xuhao.android.libsocket.sdk.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.ISocketActionListener;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectionManagerImpl implements IConnectionManager {

    static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    static final String ACTION_DISCONNECTION = "action_disconnection";
    static final String ACTION_READ_COMPLETE = "action_read_complete";
    static final String ACTION_WRITE_COMPLETE = "action_write_complete";

    private static final int HEADER_LENGTH = 4;

    private final ConnectionInfo mInfo;
    private final Context mContext;
    private volatile OkSocketOptions mOptions;
    private final List<ISocketActionListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Session mSession;

    public ConnectionManagerImpl(ConnectionInfo info, OkSocketOptions options, Context context) {
        mInfo = info;
        mContext = context;
        mOptions = options;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        if (options != null) {
            mOptions = options;
        }
        return this;
    }

    @Override
    public synchronized void connect() {
        if (mSession != null && !mSession.closed) {
            return;
        }
        mSession = new Session();
        mSession.start();
    }

    @Override
    public synchronized void disconnect() {
        Session session = mSession;
        mSession = null;
        if (session != null) {
            session.close(null);
        }
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        Session session;
        synchronized (this) {
            session = mSession;
        }
        if (sendable != null && session != null && session.connected && !session.closed) {
            session.queue.offer(sendable);
        }
        return this;
    }

    @Override
    public void registerReceiver(ISocketActionListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    @Override
    public void unRegisterReceiver(ISocketActionListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private interface Event {
        void deliver(ISocketActionListener listener, Context context);
    }

    private void dispatch(final Event event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ISocketActionListener> copy;
                synchronized (mListeners) {
                    copy = new ArrayList<>(mListeners);
                }
                for (ISocketActionListener listener : copy) {
                    event.deliver(listener, mContext);
                }
            }
        });
    }

    /** One connection attempt and its reader/writer threads. */
    private final class Session {
        final LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
        final Socket socket = new Socket();
        volatile boolean connected;
        volatile boolean closed;
        private Thread reader;
        private Thread writer;

        void start() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()),
                                mOptions.getConnectTimeoutSecond() * 1000);
                        socket.setTcpNoDelay(true);
                    } catch (final Exception e) {
                        boolean wasClosed = closed;
                        closed = true;
                        closeQuietly();
                        if (!wasClosed) {
                            dispatch(new Event() {
                                @Override
                                public void deliver(ISocketActionListener listener, Context context) {
                                    listener.onSocketConnectionFailed(context, mInfo, ACTION_CONNECTION_FAILED, e);
                                }
                            });
                        }
                        return;
                    }
                    if (closed) {
                        closeQuietly();
                        return;
                    }
                    connected = true;
                    dispatch(new Event() {
                        @Override
                        public void deliver(ISocketActionListener listener, Context context) {
                            listener.onSocketConnectionSuccess(context, mInfo, ACTION_CONNECTION_SUCCESS);
                        }
                    });
                    reader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            read();
                        }
                    }, "OkSocket-reader");
                    writer = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            write();
                        }
                    }, "OkSocket-writer");
                    reader.start();
                    writer.start();
                }
            }, "OkSocket-connect").start();
        }

        private void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (!closed) {
                    byte[] head = new byte[HEADER_LENGTH];
                    in.readFully(head);
                    int bodyLength = ByteBuffer.wrap(head).order(ByteOrder.BIG_ENDIAN).getInt();
                    if (bodyLength < 0) {
                        throw new IOException("read body length is negative: " + bodyLength);
                    }
                    byte[] body = new byte[bodyLength];
                    in.readFully(body);
                    final OriginalData data = new OriginalData();
                    data.setHeadBytes(head);
                    data.setBodyBytes(body);
                    dispatch(new Event() {
                        @Override
                        public void deliver(ISocketActionListener listener, Context context) {
                            listener.onSocketReadResponse(context, mInfo, ACTION_READ_COMPLETE, data);
                        }
                    });
                }
            } catch (Exception e) {
                close(e);
            }
        }

        private void write() {
            try {
                OutputStream out = socket.getOutputStream();
                while (!closed) {
                    final ISendable sendable = queue.take();
                    if (closed) {
                        break;
                    }
                    byte[] bytes = sendable.parse();
                    int chunk = Math.max(1, mOptions.getWritePackageBytes());
                    for (int offset = 0; offset < bytes.length; offset += chunk) {
                        out.write(bytes, offset, Math.min(chunk, bytes.length - offset));
                        out.flush();
                    }
                    dispatch(new Event() {
                        @Override
                        public void deliver(ISocketActionListener listener, Context context) {
                            if (sendable instanceof IPulseSendable) {
                                listener.onPulseSend(context, mInfo, (IPulseSendable) sendable);
                            } else {
                                listener.onSocketWriteResponse(context, mInfo, ACTION_WRITE_COMPLETE, sendable);
                            }
                        }
                    });
                }
            } catch (InterruptedException e) {
                // closed
            } catch (Exception e) {
                close(e);
            }
        }

        /** e == null: closed by disconnect(). */
        void close(final Exception e) {
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
            }
            boolean wasConnected = connected;
            connected = false;
            closeQuietly();
            if (writer != null) {
                writer.interrupt();
            }
            synchronized (ConnectionManagerImpl.this) {
                if (mSession == this) {
                    mSession = null;
                }
            }
            // Nothing reconnects here after an error, while the real library hands a broken link
            // to its reconnection manager.
            if (wasConnected) {
                dispatch(new Event() {
                    @Override
                    public void deliver(ISocketActionListener listener, Context context) {
                        listener.onSocketDisconnection(context, mInfo, ACTION_DISCONNECTION, e);
                    }
                });
            }
        }

        private void closeQuietly() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
