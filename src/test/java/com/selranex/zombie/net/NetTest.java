package com.selranex.zombie.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selranex.zombie.GameContext;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import host.AndroidHost;
import standin.GameEngine;
import standin.GameServer;

/** The game server through Net, as the C++ engine calls it, against the game server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
	private GameServer server;
	private AndroidHost host;

	@Before
	public void setUp() throws Exception {
		server = new GameServer().start();
		host = AndroidHost.launch();
	}

	@After
	public void tearDown() {
		Net.disconnect();
		server.stop();
	}

	@Test
	public void connectPostsConnectedAndDisconnectIsQuietAndNobodyListeningPostsFailed() throws Exception {
		connect();
		assertTrue(Net.isConnected());
		assertEquals("socket", host.calls("nativeConnectMode").get(0).args.get(0));

		Net.disconnect();
		host.settle();
		assertFalse(Net.isConnected());
		assertEquals(0, posted("NConnectionLost"));

		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Net.connect("127.0.0.1", closed.getLocalPort(), "zone1", true);
		assertTrue(host.settleUntil(() -> posted("NConnectionFailed") == 1));
		assertFalse(Net.isConnected());
	}

	@Test
	public void loginAddsRegionAndDeviceInfoAndTheLoginResponseReachesTheGame() throws Exception {
		connect();
		ISFSObject sfso = Net.getSFSObject();
		sfso.putUtfString("token", "t-1");
		Net.login(sfso, "player1", "secret");
		Map<String, Object> params = params(awaitResponse("login"));

		assertEquals("player1", params.get("userName"));
		Map<String, Object> sent = map(params.get("params"));
		assertEquals("t-1", sent.get("token"));
		assertEquals(GameContext.getGameActivity().getResources().getConfiguration().locale.getCountry(), sent.get("region"));
		Map<String, Object> device = map(sent.get("device_info"));
		assertEquals("android", device.get("os"));
		assertEquals(String.valueOf(cm().getActiveNetworkInfo().getType()), device.get("network"));
		assertTrue(((String) device.get("device_id")).length() > 0);

		Net.logout();
		assertEquals("{zoneName=}", params(awaitResponse("logout")).toString());
	}

	@Test
	public void sendAnswersCmdAndParamsConvertedForTheGame() throws Exception {
		connect();
		ISFSObject hero = Net.getSFSObject();
		hero.putUtfString("name", "Ann");
		ISFSArray items = Net.getSFSArray();
		items.addInt(7);
		items.addUtfString("axe");
		items.addSFSObject(hero);
		Collection<Integer> ids = Net.getIntArray();
		Net.addToIntArray(ids, 3);
		Net.addToIntArray(ids, 4);
		ISFSObject obj = Net.getSFSObject();
		obj.putInt("gold", 120);
		obj.putDouble("rate", 1.5);
		obj.putBool("vip", true);
		obj.putSFSObject("hero", hero);
		obj.putSFSArray("items", items);
		obj.putIntArray("ids", ids);
		Net.send("hero.update", obj);

		assertEquals("{cmd=hero.update, params={gold=120, rate=1.5, vip=1, hero={name=Ann}, items=[7, axe, {name=Ann}], ids=[3, 4]}}",
				awaitResponse("hero.update").toString());
	}

	@Test
	public void publicMessageReachesTheGameAsPushChat() throws Exception {
		connect();
		ISFSObject data = Net.getSFSObject();
		data.putUtfString("channel", "world");
		server.pushPublicMessage("player2", "hello", data);

		assertEquals("{channel=world, msg=hello}", params(awaitResponse("push.chat")).toString());
	}

	@Test
	public void lostConnectionKickAndKillconnectionPostConnectionLost() throws Exception {
		connect();
		server.dropConnections();
		assertTrue(host.settleUntil(() -> posted("NConnectionLost") == 1));
		assertFalse(Net.isConnected());
		assertEquals(0, posted("LoginKick"));

		connect();
		server.kick();
		assertTrue(host.settleUntil(() -> posted("NConnectionLost") == 2));
		List<Object> notifications = notifications();
		assertTrue(notifications.indexOf("LoginKick") >= 0);
		assertTrue(notifications.indexOf("LoginKick") < notifications.lastIndexOf("NConnectionLost"));

		connect();
		Net.killconnection();
		assertTrue(host.settleUntil(() -> posted("NConnectionLost") == 3));
		assertFalse(Net.isConnected());
	}

	private void connect() {
		int connected = posted("NConnected");
		Net.connect("127.0.0.1", server.getPort(), "zone1", true);
		assertTrue(host.settleUntil(() -> posted("NConnected") == connected + 1));
	}

	private static ConnectivityManager cm() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private List<Object> notifications() {
		List<Object> types = new ArrayList<Object>();
		for (GameEngine.Call call : host.calls("nativePostNotification")) {
			types.add(call.args.get(0));
		}
		return types;
	}

	private int posted(String type) {
		int count = 0;
		for (Object t : notifications()) {
			count += type.equals(t) ? 1 : 0;
		}
		return count;
	}

	/** the tree of this test's first response with this cmd, once it has reached the game */
	private Map<String, Object> awaitResponse(String cmd) {
		AtomicReference<Map<String, Object>> found = new AtomicReference<Map<String, Object>>();
		host.settleUntil(() -> {
			for (GameEngine.Call call : host.calls("nativeOnResponse")) {
				if (found.get() == null && cmd.equals(map(call.args.get(0)).get("cmd"))) {
					found.set(map(call.args.get(0)));
				}
			}
			return found.get() != null;
		});
		assertTrue("no response " + cmd, found.get() != null);
		return found.get();
	}

	private static Map<String, Object> params(Map<String, Object> response) {
		return map(response.get("params"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}

	@Test
	public void logoutBeforeAnyConnectAndAfterDisconnectIsQuiet() throws Exception {
		Net.logout();
		connect();
		Net.disconnect();
		Net.logout();
		host.settle();
		assertTrue(host.calls("nativeOnResponse").isEmpty());
	}
}
