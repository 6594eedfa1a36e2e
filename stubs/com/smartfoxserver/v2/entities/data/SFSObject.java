// Stand-in for the SmartFox 2X client API: SFSObject, a map of typed values kept in insertion order.
package com.smartfoxserver.v2.entities.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SFSObject implements ISFSObject {
    private final Map<String, SFSDataWrapper> data = new LinkedHashMap<String, SFSDataWrapper>();

    @Override
    public Iterator<Map.Entry<String, SFSDataWrapper>> iterator() {
        return data.entrySet().iterator();
    }

    @Override
    public void put(String key, SFSDataWrapper wrapper) {
        data.put(key, wrapper);
    }

    private Object value(String key) {
        SFSDataWrapper wrapper = data.get(key);
        return wrapper == null ? null : wrapper.getObject();
    }

    @Override
    public String getUtfString(String key) {
        return (String) value(key);
    }

    @Override
    public ISFSObject getSFSObject(String key) {
        return (ISFSObject) value(key);
    }

    @Override
    public void putBool(String key, boolean value) {
        data.put(key, new SFSDataWrapper(SFSDataType.BOOL, value));
    }

    @Override
    public void putShort(String key, short value) {
        data.put(key, new SFSDataWrapper(SFSDataType.SHORT, value));
    }

    @Override
    public void putInt(String key, int value) {
        data.put(key, new SFSDataWrapper(SFSDataType.INT, value));
    }

    @Override
    public void putDouble(String key, double value) {
        data.put(key, new SFSDataWrapper(SFSDataType.DOUBLE, value));
    }

    @Override
    public void putUtfString(String key, String value) {
        data.put(key, new SFSDataWrapper(SFSDataType.UTF_STRING, value));
    }

    @Override
    public void putSFSObject(String key, ISFSObject value) {
        data.put(key, new SFSDataWrapper(SFSDataType.SFS_OBJECT, value));
    }

    @Override
    public void putSFSArray(String key, ISFSArray value) {
        data.put(key, new SFSDataWrapper(SFSDataType.SFS_ARRAY, value));
    }

    @Override
    public void putIntArray(String key, Collection<Integer> value) {
        data.put(key, new SFSDataWrapper(SFSDataType.INT_ARRAY, value));
    }

    @Override
    public String getDump() {
        StringBuilder sb = new StringBuilder();
        dump(sb, this, "\t");
        return sb.toString();
    }

    @Override
    public String toJson() {
        return plainJson(this).toString();
    }

    // 每行: "(type) key: value", 嵌套的 object/array 缩进一层
    private static void dump(StringBuilder sb, ISFSObject obj, String indent) {
        Iterator<Map.Entry<String, SFSDataWrapper>> it = obj.iterator();
        while (it.hasNext()) {
            Map.Entry<String, SFSDataWrapper> entry = it.next();
            sb.append('\n').append(indent).append('(').append(entry.getValue().getTypeId().name().toLowerCase())
                    .append(") ").append(entry.getKey()).append(':');
            dumpValue(sb, entry.getValue(), indent);
        }
    }

    private static void dump(StringBuilder sb, ISFSArray arr, String indent) {
        Iterator<SFSDataWrapper> it = arr.iterator();
        while (it.hasNext()) {
            SFSDataWrapper value = it.next();
            sb.append('\n').append(indent).append('(').append(value.getTypeId().name().toLowerCase()).append(')');
            dumpValue(sb, value, indent);
        }
    }

    private static void dumpValue(StringBuilder sb, SFSDataWrapper value, String indent) {
        if (value.getTypeId() == SFSDataType.SFS_OBJECT) {
            dump(sb, (ISFSObject) value.getObject(), indent + "\t");
        } else if (value.getTypeId() == SFSDataType.SFS_ARRAY) {
            dump(sb, (ISFSArray) value.getObject(), indent + "\t");
        } else {
            sb.append(' ').append(value.getObject());
        }
    }

    // 普通 JSON (不带类型), toJson 用
    private static JsonElement plainJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof ISFSObject) {
            JsonObject json = new JsonObject();
            Iterator<Map.Entry<String, SFSDataWrapper>> it = ((ISFSObject) value).iterator();
            while (it.hasNext()) {
                Map.Entry<String, SFSDataWrapper> entry = it.next();
                json.add(entry.getKey(), plainJson(entry.getValue().getObject()));
            }
            return json;
        } else if (value instanceof ISFSArray) {
            JsonArray json = new JsonArray();
            Iterator<SFSDataWrapper> it = ((ISFSArray) value).iterator();
            while (it.hasNext()) {
                json.add(plainJson(it.next().getObject()));
            }
            return json;
        } else if (value instanceof Collection) {
            JsonArray json = new JsonArray();
            for (Object v : (Collection<?>) value) {
                json.add(plainJson(v));
            }
            return json;
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else {
            return new JsonPrimitive(value.toString());
        }
    }
}
