// Stand-in for the SmartFox 2X client API: SFSArray, a list of typed values.
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SFSArray implements ISFSArray {
    private final List<SFSDataWrapper> data = new ArrayList<SFSDataWrapper>();

    @Override
    public Iterator<SFSDataWrapper> iterator() {
        return data.iterator();
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public SFSDataWrapper get(int index) {
        return data.get(index);
    }

    @Override
    public void add(SFSDataWrapper wrapper) {
        data.add(wrapper);
    }

    @Override
    public Boolean getBool(int index) {
        return (Boolean) data.get(index).getObject();
    }

    @Override
    public Short getShort(int index) {
        return (Short) data.get(index).getObject();
    }

    @Override
    public Integer getInt(int index) {
        return (Integer) data.get(index).getObject();
    }

    @Override
    public Long getLong(int index) {
        return (Long) data.get(index).getObject();
    }

    @Override
    public Double getDouble(int index) {
        return (Double) data.get(index).getObject();
    }

    @Override
    public String getUtfString(int index) {
        return (String) data.get(index).getObject();
    }

    @Override
    public ISFSObject getSFSObject(int index) {
        return (ISFSObject) data.get(index).getObject();
    }

    @Override
    public ISFSArray getSFSArray(int index) {
        return (ISFSArray) data.get(index).getObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<Integer> getIntArray(int index) {
        return (Collection<Integer>) data.get(index).getObject();
    }

    @Override
    public void addBool(boolean value) {
        data.add(new SFSDataWrapper(SFSDataType.BOOL, value));
    }

    @Override
    public void addShort(short value) {
        data.add(new SFSDataWrapper(SFSDataType.SHORT, value));
    }

    @Override
    public void addInt(int value) {
        data.add(new SFSDataWrapper(SFSDataType.INT, value));
    }

    @Override
    public void addLong(long value) {
        data.add(new SFSDataWrapper(SFSDataType.LONG, value));
    }

    @Override
    public void addDouble(double value) {
        data.add(new SFSDataWrapper(SFSDataType.DOUBLE, value));
    }

    @Override
    public void addUtfString(String value) {
        data.add(new SFSDataWrapper(SFSDataType.UTF_STRING, value));
    }

    @Override
    public void addSFSObject(ISFSObject value) {
        data.add(new SFSDataWrapper(SFSDataType.SFS_OBJECT, value));
    }

    @Override
    public void addSFSArray(ISFSArray value) {
        data.add(new SFSDataWrapper(SFSDataType.SFS_ARRAY, value));
    }

    @Override
    public void addIntArray(Collection<Integer> value) {
        data.add(new SFSDataWrapper(SFSDataType.INT_ARRAY, value));
    }
}
