// Stand-in for the SmartFox 2X client API: a list of typed values.
package com.smartfoxserver.v2.entities.data;

import java.util.Iterator;

public interface ISFSArray {
    Iterator<SFSDataWrapper> iterator();
    void add(SFSDataWrapper wrapper);

    void addInt(int value);
    void addUtfString(String value);
    void addSFSObject(ISFSObject value);
}
