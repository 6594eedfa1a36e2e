// Stand-in for the SmartFox 2X client API: connects over TCP, sends requests and dispatches the server's events from the socket's reader thread.
package sfs2x.client;

import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.IRequest;

public class SmartFox {
    private static final String TAG = SmartFox.class.getName();

    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<String, List<IEventListener>>();
    private final SocketEngine socketEngine = new SocketEngine();
    private volatile boolean connecting = false;
    private volatile boolean connected = false;
    private volatile boolean disconnecting = false;

    public SmartFox(boolean debug) {
    }

    public synchronized void addEventListener(String type, IEventListener listener) {
        List<IEventListener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<IEventListener>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public synchronized void removeEventListener(String type, IEventListener listener) {
        List<IEventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public SocketEngine getSocketEngine() {
        return socketEngine;
    }

    public void setUseBlueBox(boolean useBlueBox) {
        socketEngine.setUseBlueBox(useBlueBox);
    }

    public String getConnectionMode() {
        return "socket";
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void connect(final String host, final int port) {
        connecting = true;
        disconnecting = false;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(host, port);
            }
        }, "SmartFox-socket");
        reader.setDaemon(true);
        reader.start();
    }

    // 连接成功: 服务器先发 handshake; 之后每行一个事件; 连接关闭: connectionLost (服务器踢人时先发 disconnect + reason)
    private void readLoop(String host, int port) {
        SocketLayer socket = socketEngine.getSocket();
        String reason = "unknown";
        try {
            socket.connect(host, port);
            String line;
            while ((line = socket.readLine()) != null) {
                Wire.Message message = Wire.decode(line);
                if ("handshake".equals(message.name)) {
                    connecting = false;
                    connected = true;
                    Map<String, Object> args = new HashMap<String, Object>();
                    args.put("success", true);
                    dispatchEvent("connection", args);
                } else if ("disconnect".equals(message.name)) {
                    reason = message.content.getUtfString("reason");
                } else {
                    dispatchEvent(message.name, arguments(message.content));
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "socket ended: " + e);
        }
        socket.close();
        boolean wasConnected = connected;
        connecting = false;
        connected = false;
        if (disconnecting) {
            return;
        }
        Map<String, Object> args = new HashMap<String, Object>();
        if (wasConnected) {
            args.put("reason", reason);
            dispatchEvent("connectionLost", args);
        } else {
            args.put("success", false);
            dispatchEvent("connection", args);
        }
    }

    private static Map<String, Object> arguments(ISFSObject content) {
        Map<String, Object> args = new HashMap<String, Object>();
        Iterator<Map.Entry<String, SFSDataWrapper>> it = content.iterator();
        while (it.hasNext()) {
            Map.Entry<String, SFSDataWrapper> entry = it.next();
            args.put(entry.getKey(), entry.getValue().getObject());
        }
        return args;
    }

    private void dispatchEvent(String type, Map<String, Object> args) {
        List<IEventListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        BaseEvent event = new BaseEvent(type, args);
        for (IEventListener listener : list) {
            try {
                listener.dispatch(event);
            } catch (SFSException e) {
                Log.e(TAG, "listener failed on " + type, e);
            }
        }
    }

    public void send(IRequest request) {
        socketEngine.getSocket().write(Wire.encode(request.getName(), request.getContent()));
    }

    // 主动断开: 不发 connectionLost
    public void disconnect() {
        disconnecting = true;
        socketEngine.getSocket().disconnect();
    }

    // 模拟掉线: 关闭 socket, 读线程发 connectionLost
    public void killConnection() {
        socketEngine.getSocket().disconnect();
    }
}
