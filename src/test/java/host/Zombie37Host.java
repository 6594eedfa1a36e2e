package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selranex.zombie.GameContext;
import com.selranex.zombie.net.Net;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start of the program: `mvn -q test -Dtest=Zombie37Host [-Dplay="..."]` (see README).
 * The host starts the app from its launcher; then it plays the C++ engine's part: each statement of -Dplay,
 * such as `CppCallJava.doPlatformLogin()` or `publisher.showFacebookLogin()`, is called as the engine calls it,
 * and the program runs until it is quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class Zombie37Host {

	@Test
	public void run() throws Exception {
		AndroidHost host = AndroidHost.launch();
		Map<String, Object> targets = new HashMap<String, Object>();
		targets.put("CppCallJava", Class.forName("com.selranex.zombie.CppCallJava"));
		targets.put("Net", Class.forName("com.selranex.zombie.net.Net"));
		targets.put("publisher", GameContext.getGamePublisherExt());
		targets.put("app", RuntimeEnvironment.getApplication());
		targets.put("host", host);
		targets.put("engine", Class.forName("standin.GameEngine"));
		targets.put("photos", new PhotoApps(host));
		targets.put("fcm", new Fcm());
		targets.put("facebook", Class.forName("com.facebook.login.FacebookLoginScreen"));
		targets.put("google", Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInScreen"));
		targets.put("page", new WebPage(host));
		targets.put("gameServer", new standin.GameServer().start());
		targets.put("store", host.store);
		targets.put("StoreService", Class.forName("standin.StoreService"));
		targets.put("sdk", new SdkApi());
		targets.put("social", new Social(host));
		targets.put("facebookDialog", Class.forName("com.facebook.share.widget.FacebookDialogScreen"));
		targets.put("SocialService", Class.forName("standin.SocialService"));
		targets.put("hmsGame", Class.forName("com.huawei.android.hms.agent.HMSAgent$Game"));
		targets.put("hmsPay", Class.forName("com.huawei.android.hms.agent.HMSAgent$Pay"));
		String play = System.getProperty("play", "");
		for (String statement : split(play, ';')) {
			if (!statement.trim().isEmpty()) {
				System.out.println("play> " + statement.trim());
				Object result = call(targets, statement.trim());
				if (result != null) {
					System.out.println("play< " + result);
				}
				host.settle();
			}
		}
	}

	private static Object call(Map<String, Object> targets, String statement) throws Exception {
		int dot = statement.indexOf('.');
		int open = statement.indexOf('(');
		Object target = targets.get(statement.substring(0, dot));
		String name = statement.substring(dot + 1, open);
		List<String> args = split(statement.substring(open + 1, statement.lastIndexOf(')')), ',');
		if (args.size() == 1 && args.get(0).trim().isEmpty()) {
			args.clear();
		}
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.size()) {
				Object[] values = new Object[args.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = convert(args.get(i).trim(), method.getParameterTypes()[i]);
				}
				return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, values);
			}
		}
		throw new IllegalArgumentException("no " + name + " with " + args.size() + " arguments on " + type.getName());
	}

	private static Object convert(String arg, Class<?> type) {
		if (arg.startsWith("\"") && arg.endsWith("\"")) {
			arg = arg.substring(1, arg.length() - 1);
		}
		if (type == int.class) {
			return Integer.parseInt(arg);
		} else if (type == long.class) {
			return Long.parseLong(arg);
		} else if (type == float.class) {
			return Float.parseFloat(arg);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(arg);
		} else if (type == ISFSObject.class) {
			return sfsObject(JsonParser.parseString(arg).getAsJsonObject());
		}
		return arg;
	}

	// an ISFSObject argument is written as JSON, e.g. "{token: t-1, hero: {level: 3}}", and built as the engine builds one
	private static ISFSObject sfsObject(JsonObject json) {
		ISFSObject obj = Net.getSFSObject();
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			JsonElement value = entry.getValue();
			if (value.isJsonObject()) {
				obj.putSFSObject(entry.getKey(), sfsObject(value.getAsJsonObject()));
			} else if (value.getAsJsonPrimitive().isNumber()) {
				if (value.getAsString().contains(".")) {
					obj.putDouble(entry.getKey(), value.getAsDouble());
				} else {
					obj.putInt(entry.getKey(), value.getAsInt());
				}
			} else {
				obj.putUtfString(entry.getKey(), value.getAsString());
			}
		}
		return obj;
	}

	private static List<String> split(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		for (char c : text.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			}
			if (c == separator && !quoted) {
				parts.add(part.toString());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(part.toString());
		return parts;
	}
}
