// Stand-in for the SmartFox 2X client API: one typed value of an SFSObject / SFSArray (*_ARRAY values are Collections).
package com.smartfoxserver.v2.entities.data;

public class SFSDataWrapper {
    private final SFSDataType typeId;
    private final Object object;

    public SFSDataWrapper(SFSDataType typeId, Object object) {
        this.typeId = typeId;
        this.object = object;
    }

    public SFSDataType getTypeId() {
        return typeId;
    }

    public Object getObject() {
        return object;
    }
}
