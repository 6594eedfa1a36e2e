// Stand-in for the SmartFox 2X client API: the wire format shared by the SmartFox stand-in and standin.GameServer.
package sfs2x.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSDataType;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One message per line: {"n": name, "o": content}. The content is an SFSObject written with its types,
 * key -> {"t": SFSDataType name, "v": value}; an SFS_OBJECT value is such an object, an SFS_ARRAY value a JSON
 * array of {"t", "v"}, a *_ARRAY value a JSON array of plain values.
 * Client -> server names: login, logout, extension. Server -> client: handshake, disconnect (reason), and the
 * event types (login, logout, extensionResponse, publicMessage...), whose content holds the event's arguments.
 */
public final class Wire {
    public static final class Message {
        public final String name;
        public final ISFSObject content;

        Message(String name, ISFSObject content) {
            this.name = name;
            this.content = content;
        }
    }

    private Wire() {}

    public static String encode(String name, ISFSObject content) {
        JsonObject json = new JsonObject();
        json.addProperty("n", name);
        json.add("o", toJson(content));
        return json.toString();
    }

    public static Message decode(String line) {
        JsonObject json = JsonParser.parseString(line).getAsJsonObject();
        return new Message(json.get("n").getAsString(), fromJson(json.getAsJsonObject("o")));
    }

    private static JsonObject toJson(ISFSObject obj) {
        JsonObject json = new JsonObject();
        Iterator<Map.Entry<String, SFSDataWrapper>> it = obj.iterator();
        while (it.hasNext()) {
            Map.Entry<String, SFSDataWrapper> entry = it.next();
            json.add(entry.getKey(), toJson(entry.getValue()));
        }
        return json;
    }

    private static JsonObject toJson(SFSDataWrapper wrapper) {
        JsonObject json = new JsonObject();
        json.addProperty("t", wrapper.getTypeId().name());
        Object value = wrapper.getObject();
        switch (wrapper.getTypeId()) {
            case SFS_OBJECT:
                json.add("v", toJson((ISFSObject) value));
                break;
            case SFS_ARRAY:
                JsonArray array = new JsonArray();
                Iterator<SFSDataWrapper> it = ((ISFSArray) value).iterator();
                while (it.hasNext()) {
                    array.add(toJson(it.next()));
                }
                json.add("v", array);
                break;
            case BOOL_ARRAY:
            case BYTE_ARRAY:
            case SHORT_ARRAY:
            case INT_ARRAY:
            case LONG_ARRAY:
            case FLOAT_ARRAY:
            case DOUBLE_ARRAY:
            case UTF_STRING_ARRAY:
                JsonArray values = new JsonArray();
                for (Object v : (Collection<?>) value) {
                    values.add(scalar(v));
                }
                json.add("v", values);
                break;
            case CLASS:
                throw new IllegalArgumentException("CLASS values are not sent");
            default:
                json.add("v", scalar(value));
                break;
        }
        return json;
    }

    private static JsonElement scalar(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else {
            return new JsonPrimitive((String) value);
        }
    }

    private static ISFSObject fromJson(JsonObject json) {
        ISFSObject obj = new SFSObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            obj.put(entry.getKey(), wrapperFromJson(entry.getValue().getAsJsonObject()));
        }
        return obj;
    }

    private static SFSDataWrapper wrapperFromJson(JsonObject json) {
        SFSDataType type = SFSDataType.valueOf(json.get("t").getAsString());
        JsonElement value = json.get("v");
        switch (type) {
            case SFS_OBJECT:
                return new SFSDataWrapper(type, fromJson(value.getAsJsonObject()));
            case SFS_ARRAY:
                ISFSArray array = new SFSArray();
                for (JsonElement e : value.getAsJsonArray()) {
                    array.add(wrapperFromJson(e.getAsJsonObject()));
                }
                return new SFSDataWrapper(type, array);
            case BOOL_ARRAY:
                return new SFSDataWrapper(type, list(SFSDataType.BOOL, value));
            case BYTE_ARRAY:
                return new SFSDataWrapper(type, list(SFSDataType.BYTE, value));
            case SHORT_ARRAY:
                return new SFSDataWrapper(type, list(SFSDataType.SHORT, value));
            case INT_ARRAY:
                return new SFSDataWrapper(type, list(SFSDataType.INT, value));
            case LONG_ARRAY:
                return new SFSDataWrapper(type, list(SFSDataType.LONG, value));
            case FLOAT_ARRAY:
                return new SFSDataWrapper(type, list(SFSDataType.FLOAT, value));
            case DOUBLE_ARRAY:
                return new SFSDataWrapper(type, list(SFSDataType.DOUBLE, value));
            case UTF_STRING_ARRAY:
                return new SFSDataWrapper(type, list(SFSDataType.UTF_STRING, value));
            default:
                return new SFSDataWrapper(type, scalar(type, value));
        }
    }

    private static List<Object> list(SFSDataType elementType, JsonElement value) {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : value.getAsJsonArray()) {
            list.add(scalar(elementType, e));
        }
        return list;
    }

    private static Object scalar(SFSDataType type, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        switch (type) {
            case BOOL:
                return value.getAsBoolean();
            case BYTE:
                return value.getAsByte();
            case SHORT:
                return value.getAsShort();
            case INT:
                return value.getAsInt();
            case LONG:
                return value.getAsLong();
            case FLOAT:
                return value.getAsFloat();
            case DOUBLE:
                return value.getAsDouble();
            default:
                return value.getAsString();
        }
    }
}
