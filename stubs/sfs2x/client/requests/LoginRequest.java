// Stand-in for the SmartFox 2X client API: log in to a zone with user name, password and params.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LoginRequest implements IRequest {
    private final ISFSObject content = new SFSObject();

    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        content.putUtfString("userName", userName);
        content.putUtfString("password", password);
        content.putUtfString("zoneName", zoneName);
        if (params != null) {
            content.putSFSObject("params", params);
        }
    }

    @Override
    public String getName() {
        return "login";
    }

    @Override
    public ISFSObject getContent() {
        return content;
    }
}
