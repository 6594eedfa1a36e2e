// Stand-in for the SmartFox 2X client API: a list of typed values.
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Iterator;

public interface ISFSArray {
    Iterator<SFSDataWrapper> iterator();
    int size();

    SFSDataWrapper get(int index);
    void add(SFSDataWrapper wrapper);

    Boolean getBool(int index);
    Short getShort(int index);
    Integer getInt(int index);
    Long getLong(int index);
    Double getDouble(int index);
    String getUtfString(int index);
    ISFSObject getSFSObject(int index);
    ISFSArray getSFSArray(int index);
    Collection<Integer> getIntArray(int index);

    void addBool(boolean value);
    void addShort(short value);
    void addInt(int value);
    void addLong(long value);
    void addDouble(double value);
    void addUtfString(String value);
    void addSFSObject(ISFSObject value);
    void addSFSArray(ISFSArray value);
    void addIntArray(Collection<Integer> value);
}
