// Stand-in for the game's C++ library (Cocos2d-x engine, not rebuilt): records each call Java makes into it,
// and answers the engine's getters from values a run or test sets.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameEngine {
	/** one call into the C++ side: the native's name and its arguments */
	public static class Call {
		public final String name;
		public final List<Object> args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = Arrays.asList(args);
		}

		@Override
		public String toString() {
			return name + args;
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();

	private static String nickname = "";
	private static int level = 0;
	private static int serverId = 0;

	/** the player's role, as the engine's getters answer it */
	public static synchronized void role(String roleNickname, int roleLevel, int roleServerId) {
		nickname = roleNickname;
		level = roleLevel;
		serverId = roleServerId;
	}

	static synchronized String nickname() {
		return nickname;
	}

	static synchronized int level() {
		return level;
	}

	static synchronized int serverId() {
		return serverId;
	}

	static synchronized void record(String name, Object... args) {
		Call call = new Call(name, args);
		calls.add(call);
		System.out.println("GameEngine <- " + call);
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(calls);
	}

	/** the calls of one native, in order */
	public static synchronized List<Call> calls(String name) {
		List<Call> result = new ArrayList<Call>();
		for (Call call : calls) {
			if (call.name.equals(name)) {
				result.add(call);
			}
		}
		return result;
	}
}
