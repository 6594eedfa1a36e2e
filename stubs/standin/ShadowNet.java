// Stand-in for the game's C++ library under Robolectric: the natives of com.selranex.zombie.net.Net. It keeps the
// dictionaries and arrays Client builds (handle -> Map / List of Strings, Maps and Lists), records each call in
// GameEngine (the two constructors with the handle they return), and nativeOnResponse with the finished tree.
package standin;

import com.selranex.zombie.net.Net;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(Net.class)
public class ShadowNet {
	private static final Map<Long, Object> objects = new HashMap<Long, Object>();
	private static long lastHandle = 0;

	@Implementation
	protected static long nativeCCDictionary() {
		long dic = keep(new LinkedHashMap<String, Object>());
		GameEngine.record("nativeCCDictionary", dic);
		return dic;
	}

	@Implementation
	protected static void nativeAddStringToCCDictionary(long dic, String key, String value) {
		GameEngine.record("nativeAddStringToCCDictionary", dic, key, value);
		putInDictionary(dic, key, value);
	}

	@Implementation
	protected static void nativeAddCCObjectToCCDictionary(long dic, String key, long obj) {
		GameEngine.record("nativeAddCCObjectToCCDictionary", dic, key, obj);
		putInDictionary(dic, key, object(obj));
	}

	@Implementation
	protected static long nativeCCArray() {
		long arr = keep(new ArrayList<Object>());
		GameEngine.record("nativeCCArray", arr);
		return arr;
	}

	@Implementation
	protected static void nativeAddStringToCCArray(long arr, String value) {
		GameEngine.record("nativeAddStringToCCArray", arr, value);
		addToArray(arr, value);
	}

	@Implementation
	protected static void nativeAddCCObjectToCCArray(long arr, long obj) {
		GameEngine.record("nativeAddCCObjectToCCArray", arr, obj);
		addToArray(arr, object(obj));
	}

	/** the game gets a response: recorded with the dictionary's tree, e.g. {cmd=login, params={...}} */
	@Implementation
	protected static void nativeOnResponse(long dic) {
		GameEngine.record("nativeOnResponse", object(dic));
	}

	@Implementation
	protected static void nativeConnectMode(String connectMode) {
		GameEngine.record("nativeConnectMode", connectMode);
	}

	private static synchronized long keep(Object obj) {
		objects.put(++lastHandle, obj);
		return lastHandle;
	}

	private static synchronized Object object(long handle) {
		return objects.get(handle);
	}

	@SuppressWarnings("unchecked")
	private static synchronized void putInDictionary(long dic, String key, Object value) {
		((Map<String, Object>) objects.get(dic)).put(key, value);
	}

	@SuppressWarnings("unchecked")
	private static synchronized void addToArray(long arr, Object value) {
		((List<Object>) objects.get(arr)).add(value);
	}
}
