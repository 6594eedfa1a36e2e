// Stand-in for the SmartFox 2X client API: log out of the zone.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LogoutRequest implements IRequest {
    @Override
    public String getName() {
        return "logout";
    }

    @Override
    public ISFSObject getContent() {
        return new SFSObject();
    }
}
