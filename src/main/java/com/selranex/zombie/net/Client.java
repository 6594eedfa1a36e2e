/*
 * Wraps one SmartFox connection and turns its events and extension replies into data for the
 * native game layer. connect creates the SmartFox instance and registers this object as its
 * listener. dispatch then routes each event: login, logout, chat and extension replies become a
 * cmd/params map, and onResponse converts that map on the GL thread into native dictionary and
 * array handles through the Net native methods. Connection loss, socket errors and failed connects
 * release the instance on the GL thread and post a notification, so the next connect builds a
 * fresh one. The static newConnection flag is shared by every instance and makes isConnected
 * stricter until the first successful connection event.
 */
package com.selranex.zombie.net;

import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;
import com.selranex.zombie.GameContext;
import com.selranex.zombie.Native;
import com.selranex.zombie.util.Device;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

public class Client implements IEventListener {
    // constants
    private static final String TAG = Client.class.getName();
    //  client id gen
    private static int CLIENT_ID_CNT = 1;
    /**
     * Set when a SmartFox instance is created and cleared on the first successful connection
     * event. It is static, so one Client's connect affects isConnected on every instance.
     */
    private static boolean newConnection = false;
    // values
    private int clientId;
    private String mIp;
    /**
     * Stays -1 until connect stores a port.
     */
    private int mPort = -1;
    private String mZone;
    /**
     * Passed to the SmartFox constructor when connect creates an instance.
     */
    private boolean debug = false;

    // objects
    private SmartFox sfsClient = null;



    private static int GEN_CLIENT_ID() {
        return ++CLIENT_ID_CNT;
    }

    public Client(){
        clientId = GEN_CLIENT_ID();
    }

    public int getClientId(){
        return clientId;
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        if (sfsClient == null) {
            Log.d("NET", "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] sfsCliet is null, return: " + event.getType());
            return;
        }
        else {
            Log.d("NET", "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] dispatch got event " + event.getType());
        }
        if (event.getType().equalsIgnoreCase("extensionResponse")) {
            onResponse(event.getArguments());
        }else if (event.getType().equalsIgnoreCase("connectionLost") || event.getType().equalsIgnoreCase("OnDisconnect")) {
            // The kick notification is posted at once on the dispatching thread, ahead of the
            // deferred release and NConnectionLost.
            if("kick".equals(event.getArguments().get("reason"))){
                Native.postNotification("LoginKick");
            }
            // Release and notification run together in one GL-thread task, so NConnectionLost is
            // posted after sfsClient is already null.
            GameContext.getGameActivity().runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(Client.this.clientId) + "] dispatch >>>>>> CONNECTION_LOST");
                    Client.this.releaseSfsClient();
                    Native.postNotification("NConnectionLost");
                }
            });
        }else if (event.getType().equalsIgnoreCase("socketError") || event.getType().equalsIgnoreCase("OnError")) {
            Log.e(Net.class.getSimpleName(), "[sfs:]type = " + event.getType());
            GameContext.getGameActivity().runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(Client.this.clientId) + "] dispatch >>>>>> SOCKET_ERROR");
                    Client.this.releaseSfsClient();
                    Native.postNotification("sfs_connect_error");
                }
            });
        }else if (event.getType().equalsIgnoreCase("connection")) {
            // The connection mode is reported before the success check, so native code learns it
            // even when the attempt fails.
            Net.nativeConnectMode(sfsClient.getConnectionMode());
            if (event.getArguments().get("success").equals(true)) {
                Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(Client.this.clientId) + "] dispatch >>>>>> connected");
                // Clearing the flag makes isConnected stop requiring that SmartFox is no longer
                // connecting.
                newConnection = false;
                Native.postNotification("NConnected");
            } else {
                Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(Client.this.clientId) + "] dispatch >>>>>> CONNECTION not success");
                GameContext.getGameActivity().runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        Client.this.releaseSfsClient();
                        Native.postNotification("NConnectionFailed"); // not connected to the IP
                    }
                });
            }
        } else if (event.getType().equalsIgnoreCase("loginError")) {
            // setup a response object
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("cmd", "login");
            // setup a sfso
            ISFSObject params = new SFSObject();
            String error = (String)event.getArguments().get("errorMessage");
            params.putUtfString("errorMessage", error);
            if(event.getArguments().containsKey("errorCode")){
                // The code is read as a Short, and the int round trip gives back the same short
                // value.
                int errorcode = ((Short) event.getArguments().get("errorCode")).intValue();
                params.putShort("errorCode", (short)errorcode);
            }
            result.put("params", params);
            // invoke the on response method
            onResponse(result);
        } else if (event.getType().equalsIgnoreCase("login")) {
            // setup a response object
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("cmd", "login");
            // The server's login data object is forwarded as params unchanged.
            ISFSObject params = (ISFSObject)event.getArguments().get("data");
            result.put("params", params);
            // invoke the on response method
            onResponse(result);
        } else if (event.getType().equalsIgnoreCase("logout")) {
            // setup a response object
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("cmd", "logout");
            // setup a sfso
            ISFSObject params = new SFSObject();
            // A logout carries no server data, so params holds only an empty zoneName.
            params.putUtfString("zoneName", "");
            result.put("params", params);
            // invoke the on response method
            onResponse(result);
        } else if (event.getType().equalsIgnoreCase("publicMessage")) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("cmd", "push.chat");
            ISFSObject params = (ISFSObject)event.getArguments().get("data");
            String msg = (String)event.getArguments().get("message");
            // The chat text is added under msg into the event's own data object.
            params.putUtfString("msg", msg);
            result.put("params", params);
            // invoke the on response method
            onResponse(result);
        }
    }

    /**
     * Only detaches the listeners and drops the reference; it does not close the socket. A second
     * call does nothing.
     */
    public void releaseSfsClient() {
        if(sfsClient != null) {
            Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] releaseSfsClient >>>>>> sfs release");
            removeListener();
            sfsClient = null;
        }
    }

    /**
     * OnError and OnDisconnect are registered on the underlying socket rather than on SmartFox,
     * which is why dispatch also matches these names. connectionAttemptHttp has no branch in
     * dispatch, so it is only logged.
     */
    private void addListener() {
        if(sfsClient != null) {
            sfsClient.addEventListener("connection", this);
            sfsClient.addEventListener("connectionLost", this);
            sfsClient.addEventListener("socketError", this);
            sfsClient.getSocketEngine().getSocket().addEventListener("OnError", this);
            sfsClient.getSocketEngine().getSocket().addEventListener("OnDisconnect", this);
            sfsClient.addEventListener("extensionResponse", this);
            sfsClient.addEventListener("login", this);
            sfsClient.addEventListener("loginError", this);
            sfsClient.addEventListener("logout", this);
            sfsClient.addEventListener("publicMessage", this);
            sfsClient.addEventListener("connectionAttemptHttp", this);
        }
    }

    /**
     * There is no null check here; callers must make sure sfsClient is set, as releaseSfsClient
     * does.
     */
    private void removeListener() {
        sfsClient.removeEventListener("connection", this);
        sfsClient.removeEventListener("connectionLost", this);
        sfsClient.removeEventListener("socketError", this);
        sfsClient.getSocketEngine().getSocket().removeEventListener("OnError", this);
        sfsClient.getSocketEngine().getSocket().removeEventListener("OnDisconnect", this);
        sfsClient.removeEventListener("extensionResponse", this);
        sfsClient.removeEventListener("login", this);
        sfsClient.removeEventListener("loginError", this);
        sfsClient.removeEventListener("logout", this);
        sfsClient.removeEventListener("publicMessage", this);
        sfsClient.removeEventListener("connectionAttemptHttp", this);
    }
    /**
     * Debug-mode logging happens on the calling thread. Building the native dictionary and calling
     * nativeOnResponse happen on the GL thread. The result dictionary always has cmd and params,
     * where params is the recursive conversion of the SFS object, and a null params becomes an
     * empty dictionary.
     */
    private void onResponse(final Map<String, Object> response) {
        if(response != null) {
            if(Device.isDebugMode()) {
                Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] response cmd: " + (String)response.get("cmd"));
            }
        }
        GameContext.getGameActivity().runOnGLThread(new Runnable(){
            @Override
            public void run() {
                long responseForC = Net.nativeCCDictionary();
                Net.nativeAddStringToCCDictionary(responseForC, "cmd", (String)response.get("cmd"));
                Net.nativeAddCCObjectToCCDictionary(responseForC, "params", Client.sfsObjectToCCDictionary((ISFSObject)response.get("params")));
                Net.nativeOnResponse(responseForC);
            }
        });
    }

    /**
     * Converts each element in order into a native array. Booleans become 1 or 0, numbers their
     * toString text and strings stay as they are. Nested objects and arrays are converted
     * recursively, and primitive or string arrays become nested native string arrays. CLASS and
     * NULL elements add nothing, so later elements shift down: for example [true, 7, null, 2.5]
     * becomes ["1", "7", "2.5"].
     */
    public static long sfsArrayToCCArray(ISFSArray obj) {
        long responseForC = Net.nativeCCArray();
        Iterator it = obj.iterator();
        while (it.hasNext()) {
            SFSDataWrapper value = (SFSDataWrapper)it.next();
            switch (value.getTypeId()) {
                case BOOL:
                    Net.nativeAddStringToCCArray(responseForC, (((Boolean)value.getObject()).booleanValue()) ? "1" : "0");
                    break;
                case BYTE:   // 数值类型都直接转成string处理
                case DOUBLE:
                case FLOAT:
                case INT:
                case LONG:
                case SHORT:
                    Net.nativeAddStringToCCArray(responseForC, value.getObject().toString());
                    break;
                case UTF_STRING:
                    Net.nativeAddStringToCCArray(responseForC, (String)value.getObject());
                    break;
                case SFS_OBJECT:
                    Net.nativeAddCCObjectToCCArray(responseForC, sfsObjectToCCDictionary((ISFSObject)value.getObject()));
                    break;
                case SFS_ARRAY:
                    Net.nativeAddCCObjectToCCArray(responseForC, sfsArrayToCCArray((ISFSArray)value.getObject()));
                    break;
                case BOOL_ARRAY:
                case BYTE_ARRAY:
                case DOUBLE_ARRAY:
                case FLOAT_ARRAY:
                case INT_ARRAY:
                case LONG_ARRAY:
                case SHORT_ARRAY: // 数值类型都直接转成string处理
                    // Each element becomes its toString text, so an int array {3, 4} turns into a
                    // nested array ["3", "4"].
                    long arrayInC = Net.nativeCCArray();
                    for(Object v : (Collection<Object>)value.getObject()) {
                        Net.nativeAddStringToCCArray(arrayInC, v.toString());
                    }
                    Net.nativeAddCCObjectToCCArray(responseForC, arrayInC);
                    break;
                case UTF_STRING_ARRAY:
                    arrayInC = Net.nativeCCArray();
                    for(Object v : (Collection<Object>)value.getObject()) {
                        Net.nativeAddStringToCCArray(arrayInC, (String)v);
                    }
                    Net.nativeAddCCObjectToCCArray(responseForC, arrayInC);
                    break;
                // Both CLASS and NULL only log, and nothing is added to the result.
                case CLASS:
                    Log.d("Net sfsArrayToCCArray","[sfs:]"+" CLASS");
                case NULL:
                    Log.d("Net sfsArrayToCCArray","[sfs:]"+" NULL");
                    break;
            }
        }
        return responseForC;
    }

    /**
     * Uses the same per-type mapping as sfsArrayToCCArray, keyed by the entry name, and CLASS and
     * NULL entries leave their key out. A null obj yields an empty dictionary, so a missing params
     * still gives native code a dictionary.
     */
    private static long sfsObjectToCCDictionary(ISFSObject obj) {
        long responseForC = Net.nativeCCDictionary();
        if(obj != null) {
            Iterator it = obj.iterator();
            while (it.hasNext()) {
                Map.Entry<String, SFSDataWrapper> entry = (Map.Entry<String, SFSDataWrapper>)it.next();
                String key = entry.getKey();
                SFSDataWrapper value = entry.getValue();
                switch (value.getTypeId()) {
                    case BOOL:
                        // A boolean entry {"ok": true} is stored as "ok" -> "1".
                        Net.nativeAddStringToCCDictionary(responseForC, key, (((Boolean)value.getObject()).booleanValue()) ? "1" : "0");
                        break;
                    case BYTE:   // 数值类型都直接转成string处理
                    case DOUBLE:
                    case FLOAT:
                    case INT:
                    case LONG:
                    case SHORT:
                        Net.nativeAddStringToCCDictionary(responseForC, key, value.getObject().toString());
                        break;
                    case UTF_STRING:
                        Net.nativeAddStringToCCDictionary(responseForC, key, (String)value.getObject());
                        break;
                    case SFS_OBJECT:
                        Net.nativeAddCCObjectToCCDictionary(responseForC, key, sfsObjectToCCDictionary((ISFSObject)value.getObject()));
                        break;
                    case SFS_ARRAY:
                        Net.nativeAddCCObjectToCCDictionary(responseForC, key, sfsArrayToCCArray((ISFSArray)value.getObject()));
                        break;
                    case BOOL_ARRAY:
                    case BYTE_ARRAY:
                    case DOUBLE_ARRAY:
                    case FLOAT_ARRAY:
                    case INT_ARRAY:
                    case LONG_ARRAY:
                    case SHORT_ARRAY: // 数值类型都直接转成string处理
                        long arrayInC = Net.nativeCCArray();
                        for(Object v : (Collection<Object>)value.getObject()) {
                            Net.nativeAddStringToCCArray(arrayInC, v.toString());
                        }
                        Net.nativeAddCCObjectToCCDictionary(responseForC, key, arrayInC);
                        break;
                    case UTF_STRING_ARRAY:
                        arrayInC = Net.nativeCCArray();
                        for(Object v : (Collection<Object>)value.getObject()) {
                            Net.nativeAddStringToCCArray(arrayInC, (String)v);
                        }
                        Net.nativeAddCCObjectToCCDictionary(responseForC, key, arrayInC);
                        break;
                    case CLASS:
                        Log.d("Net sfsArrayToCCArray","[sfs:]"+" CLASS");
                    case NULL:
                        Log.d("Net sfsArrayToCCArray","[sfs:]"+" NULL");
                        break;
                }
            }
        }
        return responseForC;
    }

    /**
     * Until the first successful connection event clears newConnection, a socket that is up but
     * still in its connect phase does not count as connected.
     */
    public boolean isConnected() {
        boolean isconnected = false;
        if(newConnection) {
            isconnected = sfsClient != null && sfsClient.isConnected() && !sfsClient.isConnecting();
        } else {
            isconnected = sfsClient != null && sfsClient.isConnected();
        }
        return isconnected;
    }

    /**
     * Stores the target, then creates and wires a SmartFox instance only if none exists, so
     * repeated calls reuse the same instance and listeners. Without network it posts
     * NConnectionLost and creates nothing. BlueBox use is turned off on every call.
     */
    public void connect(String ip, int port, String zone, final boolean _noBlueBox) {
        mIp = ip;
        mPort = port;
        mZone = zone;
        if(Device.isDeviceNetworkAvailable(GameContext.getGameActivity())) {
            if(sfsClient == null) {
                sfsClient = new SmartFox(debug);
                addListener();
                newConnection = true;
                Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] Connect >>>>>> start sfsClient");
            }
            sfsClient.setUseBlueBox(false);
            Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] Connect >>>>>> ip:" + mIp + ", zone:" + mZone + ", port:" + mPort);
            // make sure the SFS handshake class is reachable from the thread's context class loader
            try {
                // If this lookup fails, the thread's context class loader is replaced with the one
                // that loaded SmartFox before connecting.
                Class.forName("sfs2x.client.controllers.system.ResHandshake", true, Thread.currentThread().getContextClassLoader());
            } catch(ClassNotFoundException e) {
                Log.d(Net.class.getSimpleName(), "[sfs:]reset class loader");
                Thread.currentThread().setContextClassLoader(sfsClient.getClass().getClassLoader());
            }
            // The call is asynchronous; the outcome arrives later as a connection event in
            // dispatch.
            sfsClient.connect(mIp, mPort);
        }else{
            Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] Connect >>>>>> Network Unavailable");
            Native.postNotification("NConnectionLost"); // Network Unavailable
        }
    }

    /**
     * Closes the raw socket but keeps the SmartFox instance and its listeners, so any event this
     * raises still reaches dispatch.
     */
    public void stopConnecting(){
        if(sfsClient != null && sfsClient.getSocketEngine()!=null&&sfsClient.getSocketEngine().getSocket()!=null) {
            sfsClient.getSocketEngine().getSocket().disconnect();
        }
    }

    /**
     * Releases right after asking SmartFox to disconnect, so the listeners are gone and dispatch
     * drops any later event from this connection. No NConnectionLost is posted on this path.
     */
    public void disconnect() {
        Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] disconnect >>>>>> " + ((sfsClient == null) ? "null" : ""));
        if(sfsClient != null) {
            sfsClient.disconnect();
            releaseSfsClient();
        }
    }

    /**
     * Unlike disconnect, keeps the instance and its listeners, so any loss event it causes goes
     * through dispatch and its release path.
     */
    public void killconnection() {
        if(sfsClient != null) {
            sfsClient.killConnection();
        }
    }

    /**
     * Sends a LogoutRequest only when connected over a plain socket, not BlueBox. The reply comes
     * back as a logout event in dispatch.
     */
    public void logout() {
        Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] logout >>>>>> "+((sfsClient == null) ? "null" : ""));
        if (sfsClient != null && sfsClient.isConnected() && !sfsClient.getSocketEngine().getUseBlueBox()) {
            Log.d(Net.class.getSimpleName(), "[sfs:]" + "Game Net [" + String.valueOf(this.clientId) + "] logout2 >>>>>> "+((sfsClient == null) ? "null" : ""));
            sfsClient.send(new LogoutRequest());
        }
    }

    /**
     * Runs on the UI thread and adds region and device_info into the caller's sfso before sending.
     * The zone is the one stored by the last connect.
     */
    public void login(final ISFSObject sfso, final String username, final String passwd) {
        Log.d(TAG, "[sfs:]" + "[Net.login] username:" + username);
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String region = Device.getCountry();
                sfso.putUtfString("region", region);

                ISFSObject dev = Device.getDeviceInfo(GameContext.getGameActivity());
                sfso.putSFSObject("device_info", dev);
                // Read once into a local so the null check and the send use the same instance,
                // even if another thread releases it in between.
                SmartFox client = sfsClient;
                if (client != null) {

                    client.send(new LoginRequest(username, passwd, mZone,sfso));
                }
            }
        });

    }

    /**
     * A NullPointerException from send is treated as a dead connection: the instance is released,
     * NConnectionLost is posted and garbage collection is requested.
     */
    public void send(String cmd, ISFSObject obj) {
        Log.d(Net.class.getSimpleName(), "[sfs:]"+"Game Net [" + String.valueOf(this.clientId) + "] [Net.send] cmd:" + cmd);
        if(sfsClient != null) {
            try {
                sfsClient.send(new ExtensionRequest(cmd, obj));
            } catch(NullPointerException e) {
                Log.d(Net.class.getSimpleName(), "[sfs:]" +"Game Net [" + String.valueOf(this.clientId) + "] Send >>>>>> NullPointerException");
                releaseSfsClient();
                Native.postNotification("NConnectionLost");
                Runtime.getRuntime().gc();
            }
        }
    }

    /**
     * Does nothing when there is no instance or the request is null.
     */
    public void send(IRequest request) {
        SmartFox client = sfsClient;
        if(client != null && request != null) {
            client.send(request);
        }
    }
}
