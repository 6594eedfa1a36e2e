/*
 * Static front end that keeps at most one Client and remembers the last server address, port and
 * zone given to connect. Game calls go through here to that Client. disconnect and
 * releaseSfsClient drop it, so the next connect creates a new Client with a new id. It also offers
 * factories that native code uses to build SmartFox payloads, declares the native methods that
 * receive converted responses, and can append a command with its JSON to a log file.
 */
package com.selranex.zombie.net;

import android.text.TextUtils;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.selranex.zombie.GameContext;
import com.selranex.zombie.Native;
import com.selranex.zombie.util.Device;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Vector;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

/**
 * class <code>Net</code> socket net interface class.
 */
public class Net{
	// constants
	private static final String TAG = Net.class.getName();

	// values
    private static String mIp = "";
    /**
     * Defaults that stay in use until connect supplies a non-empty zone or a positive port.
     */
    private static String mZone = "server1";
    private static int mPort = 80;
	/**
	 * Remembers the last _noBlueBox argument for getNoBlueBox.
	 */
	private static boolean noBlueBox = false;
	private static boolean newConnection = false;

	// objects
	private static Client client = null;


    /**
     * Returns null before connect and after disconnect or releaseSfsClient.
     */
    public static Client GetClient() {
        return client;
    }

    /**
     * Detaches the Client's listeners and drops it without disconnecting; the next connect builds
     * a new Client.
     */
    public static void releaseSfsClient() {
        Log.d(Net.class.getSimpleName(), "Game Net releaseSfsClient >>>>>> sfs release");
        if(client != null) {
            Log.d(Net.class.getSimpleName(), "Game Net [" + String.valueOf(client.getClientId()) + "]" + " releaseSfsClient >>>>>> sfs release");
            client.releaseSfsClient();
            client = null;
        }
    }

    public static String getIP() {
        return mIp;
    }

    public static int getPort() {
        return mPort;
    }

    public static String getZone() {
        return mZone;
    }

    public static boolean getNoBlueBox() {
        return noBlueBox;
    }

	private Net(){}

    /**
     * check if it is connected to net
     * @return true if connected, otherwise return false
     */
	public static boolean isConnected() {
		// False when no Client exists; otherwise delegates to Client.isConnected.
		return client != null && client.isConnected();
	}

    /**
     * @param ip IP of server address
     * @param port Port of server address
     * @param zone default is server1
     * @param _noBlueBox true if don't use blue box, false if use blue box
     */
	public static void connect(String ip, int port, String zone, final boolean _noBlueBox) {
        // An empty ip or zone, or a port that is not positive, leaves the stored value in place.
        // For example, connect("", 0, null, false) keeps the previous ip, port and zone for the
        // getters. The Client receives the arguments exactly as passed.
        noBlueBox = _noBlueBox;
        if(!TextUtils.isEmpty(ip)){
            mIp = ip;
        }

        if(port > 0) {
            mPort = port;
        }

        if(!TextUtils.isEmpty(zone)) {
            mZone = zone;
        }

		// Without network nothing is created and nothing is posted here, because the Client path
		// that posts NConnectionLost is never reached.
		if(Device.isDeviceNetworkAvailable(GameContext.getGameActivity())) {
            if(client == null) {
                client = new Client();
            }
            client.connect(ip, port, zone, _noBlueBox);
		}
	}
	private static void stopConnecting(){
        if(client != null) {
            client.stopConnecting();
        }
	}
	
	public static void disconnect() {
        if(client != null) {
        	// Dropping the reference means the next connect creates a Client with a new id.
        	client.disconnect();
            client = null; 
        }
	}

    public static void killconnection() {
        if(client != null) {
            client.killconnection();
        }
    }

	public static void logout() {
        if(client != null) {
            client.logout();
        }
	}

	/**
	 * 用户登录
	 * @param username  注册账号
	 * @param passwd 密码
	 */
	public static void login(final ISFSObject sfso, final String username, final String passwd) {
        // Works like Client.login, but the region comes from the activity's locale. The static
        // client is read when the UI-thread task runs, so a disconnect in between skips the send.
        Log.d(TAG, "[Net.login] begin username:" + username+", sfso="+sfso.getDump());
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String region = GameContext.getGameActivity().getResources().getConfiguration().locale.getCountry();
                sfso.putUtfString("region", region);
                ISFSObject dev = Device.getDeviceInfo(GameContext.getGameActivity());
                sfso.putSFSObject("device_info", dev);
                if (client != null) {
                    Log.d(TAG, "[Net.login] send username:" + username+", sfso="+sfso.getDump());
                    client.send(new LoginRequest(username, passwd, mZone,sfso));
                }
            }
        });


	}
	
	/**
	 * Send To Server.
	 * @param cmd
	 * @param obj Send Content.
	 */
	public static void send(String cmd, ISFSObject obj) {
        Log.d(TAG, "[Net.send] cmd:" + cmd);

        // The ExtensionRequest goes through Client.send(IRequest). On a NullPointerException the
        // Client's SmartFox is released, but the Client itself stays held here.
        if(client != null) {
            try {
                client.send(new ExtensionRequest(cmd, obj));
            } catch(NullPointerException e) {
                Log.d(Net.class.getSimpleName(), "Game Net Send >>>>>> NullPointerException");
                client.releaseSfsClient();
                Native.postNotification("NConnectionLost");
                Runtime.getRuntime().gc();
            }
        }
	}
	
	// ---------- cocos2dx 网络数据转换成java的中间层 ------------
    public static ISFSObject getSFSObject(){
        // Each call returns a new empty container that native code fills before passing it to send
        // or login.
        return new SFSObject();
    }
    public static ISFSArray getSFSArray(){
        return new SFSArray();
    }
    public static Collection<Integer> getIntArray(){
        // A Vector, filled one value at a time through addToIntArray.
        return new Vector<Integer>();
    }
    public static void addToIntArray(Collection<Integer> arr,int value){
        arr.add(value);
    }
    public static boolean isDeviceNetworkAvailable(){
        return Device.isDeviceNetworkAvailable(GameContext.getGameActivity());
    }

	/**
	 * 
	 * @return 创建一个jni的dictionary
	 */
	public  static native long nativeCCDictionary();  // 创建一个jni的dictionary
	/**
	 * Containers are passed as long handles returned by nativeCCDictionary and nativeCCArray. The
	 * conversion in Client fills each child before adding it to its parent.
	 */
	public  static native void nativeAddStringToCCDictionary(long dic,String key,String value); // 添加String类型


	public  static native long nativeCCArray(); // 创建一个jni的Array
	public  static native void nativeAddStringToCCArray(long arr,String value);// 添加String类型
	public  static native void	nativeAddCCObjectToCCArray(long arr,long	obj);// 添加对象类型
	

	public  static native void	nativeAddCCObjectToCCDictionary(long dic,String	key,long obj); // 添加对象类型
	

	
	// java -> c++ 从c++ 接受返回的数据
	public  static native void	nativeOnResponse(long dic); // 接收返回的数据

	/**
	 * Called from Client.dispatch on every connection event, with the mode SmartFox reports.
	 */
	public   static native void		nativeConnectMode(String connectMode); // 判断当前的连接方式并告知native层(socket连接方式还是blueBox的连接方式)

	/**
	 * Each call appends one entry to Zombie/CmdRecord.txt under the app's external files
	 * directory: a month-day time stamp with milliseconds, the cmd, the data as JSON and a
	 * separator line. Failures, including a directory that cannot be created, are only logged.
	 */
	private static void record(String cmd, ISFSObject data) {
		try {
			File externalDataPath = new File(GameContext.getGameActivity().getExternalFilesDir(null) + File.separator + "Zombie");
			Log.d(TAG, "externalDataPath=" + externalDataPath.getAbsolutePath());
			if(!externalDataPath.exists()) {
				boolean created = externalDataPath.mkdirs();
				if(!created) {
					throw new IOException("make external data dir failed:" + externalDataPath.getAbsolutePath());
				}
			}
			File recordFile = new File(externalDataPath.getAbsolutePath() + File.separator + "CmdRecord.txt");
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
			// The file is opened in append mode, and try-with-resources closes the writer even
			// when a write fails.
			try (FileWriter writer = new FileWriter(recordFile, true)) {
				writer.append(format.format(System.currentTimeMillis()));
				writer.append(" - ");
				writer.append(cmd);
				writer.append(" : ");
				writer.append(data.toJson());
				writer.append("\n------------------------\n");
			}
		} catch(IOException e) {
			Log.e(TAG, "record cmd error", e);
		}
	}
}
