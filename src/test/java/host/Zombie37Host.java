package host;

import com.selranex.zombie.GameContext;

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
		}
		return arg;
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
