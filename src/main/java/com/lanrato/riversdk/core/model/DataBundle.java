package com.lanrato.riversdk.core.model;

import android.os.Bundle;
import android.os.Parcel;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utils class to transmit data by {@link Bundle}
 *
 */
public class DataBundle implements Serializable {

    /**
     * Used for Java serialization; the Bundle itself goes through writeObject/readObject.
     */
    private static final long serialVersionUID = 328173821738921798L;

    // Bundle is not Serializable: it is written as its Parcel bytes and read back from them
    private transient Bundle data = null;

    public DataBundle() {
        // The field initializer has just set data to null, so a new Bundle is always created here.
        if(data == null) {
            data = new Bundle();
        }
    }

    public Serializable getSerializableData(String key) {
        Serializable serializableData = null;
        // Returns null for an empty or absent key.
        if(!StringVerifyUtil.isEmpty(key) && data != null && data.containsKey(key)) {
            serializableData = data.getSerializable(key);
        }

        return serializableData;
    }

    public void setSerializableData(String key, Serializable serializableData) {
        // Empty keys and null values are dropped rather than stored.
        if(data != null && !StringVerifyUtil.isEmpty(key) && serializableData != null) {
            data.putSerializable(key, serializableData);
        }
    }

    /**
     * get  String data by key-value
     */
    public String getStringData(String key) {
        // An absent key and a stored null both give "". Other values go through toString, so an
        // int 5 gives "5".
        String text = "";
        if(StringVerifyUtil.isEmpty(key)) {
            return text;
        }

        if(data != null && data.containsKey(key)) {
            text = data.get(key) == null ? "" : data.get(key).toString();
        }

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

        // The default is returned for an empty key, an absent key or a stored null.
        if(data != null && data.containsKey(key) && data.get(key) != null) {
            text = data.get(key).toString();
        }

        return text;
    }

    /**
     * put String into data for key-value
     */
    public void putStringData(String key, String value) {
        // Unlike the getters, the key is not checked here.
        if(data != null) {
            data.putString(key, value);
        }
    }

    /**
     * save boolean value into data
     */
    public void putBoolData(String key, boolean value) {
        if(data != null) {
            data.putBoolean(key, value);
        }
    }

    /**
     * read boolean value from data
     * @see {@link DataBundle#getBoolData(String, boolean)}
     */
    public boolean getBoolData(String key) {
        boolean result = false;
        if(StringVerifyUtil.isEmpty(key)) {
            return result;
        }

        if(data != null && data.containsKey(key)) {
            // Bundle.getBoolean gives false when the stored value is not a boolean.
            result = data.getBoolean(key);
        }

        return result;
    }

    /**
     * read boolean value from data
     * @param defaultValue the value to be used if the value is not found
     */
    public boolean getBoolData(String key, boolean defaultValue) {
        boolean result = defaultValue;
        if(StringVerifyUtil.isEmpty(key)) {
            return result;
        }

        if(data != null && data.containsKey(key)) {
            result = data.getBoolean(key, defaultValue);
        }

        return result;
    }

    /**
     * get int value which is found by key from data
     * @see {@link DataBundle#getIntData(String, int)}
     */
    public int getIntData(String key) {
        // Returns -1 for an empty or absent key, which cannot be told apart from a stored -1.
        int value = -1;
        if(StringVerifyUtil.isEmpty(key)) {
            return value;
        }

        if(data != null && data.containsKey(key)) {
            value = data.getInt(key);
        }

        return value;
    }

    /**
     * get int value which is found by key from data
     * @param defaultValue the value to be used if the value is not found
     */
    public int getIntData(String key, int defaultValue) {

        int value = defaultValue;
        if(StringVerifyUtil.isEmpty(key)) {
            return value;
        }

        if(data != null && data.containsKey(key)) {
            value = data.getInt(key, defaultValue);
        }

        return value;
    }

    /**
     * save int into data with a key-value pair
     */
    public void putIntData(String key, int value) {
        if(data != null) {
            data.putInt(key, value);
        }
    }

    public void putBundle(Bundle other) {
        // Null or empty bundles are skipped. Otherwise entries overwrite keys already present.
        if(data != null && other != null && other.size() != 0) {
            data.putAll(other);
        }
    }

    public void clear() {
        if(data != null) {
            data.clear();
        }
    }

    /**
     * The whole Bundle is written as one byte array from a Parcel. Parcel bytes are meant for
     * transfer on the same platform, not for long-term storage.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(data);
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so it must be rewound before readBundle can
        // read anything.
        parcel.setDataPosition(0);
        // The class loader lets stored values of app classes be rebuilt.
        data = parcel.readBundle(DataBundle.class.getClassLoader());
        parcel.recycle();
    }

}
