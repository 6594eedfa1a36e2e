// Stand-in for the SmartFox 2X client API: a map of typed values.
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public interface ISFSObject {
    Iterator<Map.Entry<String, SFSDataWrapper>> iterator();
    void put(String key, SFSDataWrapper wrapper);

    String getUtfString(String key);
    ISFSObject getSFSObject(String key);

    void putBool(String key, boolean value);
    void putShort(String key, short value);
    void putInt(String key, int value);
    void putDouble(String key, double value);
    void putUtfString(String key, String value);
    void putSFSObject(String key, ISFSObject value);
    void putSFSArray(String key, ISFSArray value);
    void putIntArray(String key, Collection<Integer> value);

    String getDump();
    String toJson();
}
