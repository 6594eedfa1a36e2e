// Stand-in for the SmartFox 2X client API: SmartFox's socket engine (its socket and the blue box setting, which stays off).
package sfs2x.client;

public class SocketEngine {
    private final SocketLayer socket = new SocketLayer();
    private boolean useBlueBox = false;

    public SocketLayer getSocket() {
        return socket;
    }

    public boolean getUseBlueBox() {
        return useBlueBox;
    }

    void setUseBlueBox(boolean useBlueBox) {
        this.useBlueBox = useBlueBox;
    }
}
