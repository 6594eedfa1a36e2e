package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * HashMap with lookup helpers that treat an empty key as absent.
 */
public class DataMap extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 98899832910832190L;

    public Object getObjectData(String key) {
        Object object = null;
        // An empty key returns null even if the map has an entry under it.
        if(!StringVerifyUtil.isEmpty(key) &&  containsKey(key)) {
            object = get(key);
        }

        return object;
    }
    /**
     * get  String data by key-value
     */
    public String getStringData(String key) {
        String text = "";
        if(StringVerifyUtil.isEmpty(key)) {
            return text;
        }
        if( !containsKey(key)) {
            return text;
        }
        // A stored null reads as "".
        text = get(key) == null ? "" : get(key).toString();
        return text;
    }

    /**
     * get  String data by key-value
     */
    public String getStringData(String key, String defalutValue) {
        String text = defalutValue;
        if(StringVerifyUtil.isEmpty(key)) {
            return text;
        }

        if(containsKey(key) && get(key) != null) {
            text = get(key).toString();
        }

        return text;
    }

    /**
     * put String into data for key-value
     */
    public void putData(String key, String value) {
        // Unlike the getters, the key is not checked here.
        put(key, value);
    }

    /**
     * put map in
     * @param map must be {@code Map} with key object {@code String}
     */
    public void putMap(HashMap<String, Object> map) {
        // A null or empty map is ignored. Otherwise existing keys are overwritten.
        if(map != null && map.size() != 0) {
            putAll(map);
        }
    }
}
