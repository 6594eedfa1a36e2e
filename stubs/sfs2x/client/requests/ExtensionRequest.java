// Stand-in for the SmartFox 2X client API: a command with params for the server's extension.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class ExtensionRequest implements IRequest {
    private final ISFSObject content = new SFSObject();

    public ExtensionRequest(String cmd, ISFSObject params) {
        content.putUtfString("cmd", cmd);
        if (params != null) {
            content.putSFSObject("params", params);
        }
    }

    @Override
    public String getName() {
        return "extension";
    }

    @Override
    public ISFSObject getContent() {
        return content;
    }
}
