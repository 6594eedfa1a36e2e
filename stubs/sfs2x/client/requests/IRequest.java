// Stand-in for the SmartFox 2X client API: a request SmartFox.send writes to the server (name and content, see sfs2x.client.Wire).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public interface IRequest {
    String getName();
    ISFSObject getContent();
}
