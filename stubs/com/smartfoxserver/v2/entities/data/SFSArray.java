// Stand-in for the SmartFox 2X client API: SFSArray, a list of typed values.
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SFSArray implements ISFSArray {
    private final List<SFSDataWrapper> data = new ArrayList<SFSDataWrapper>();

    @Override
    public Iterator<SFSDataWrapper> iterator() {
        return data.iterator();
    }

    @Override
    public void add(SFSDataWrapper wrapper) {
        data.add(wrapper);
    }

    @Override
    public void addInt(int value) {
        data.add(new SFSDataWrapper(SFSDataType.INT, value));
    }

    @Override
    public void addUtfString(String value) {
        data.add(new SFSDataWrapper(SFSDataType.UTF_STRING, value));
    }

    @Override
    public void addSFSObject(ISFSObject value) {
        data.add(new SFSDataWrapper(SFSDataType.SFS_OBJECT, value));
    }
}
