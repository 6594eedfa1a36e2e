// Stand-in for the SmartFox 2X client API: the TCP socket under SmartFox, one line per message (see Wire).
package sfs2x.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import sfs2x.client.core.IEventListener;

public class SocketLayer {
    private static final int CONNECT_TIMEOUT = 5000;

    private volatile Socket socket;
    private volatile Writer writer;
    private BufferedReader reader;

    public void addEventListener(String type, IEventListener listener) {
        // nothing is dispatched from here: SmartFox reports a closed socket once, as "connectionLost"
    }

    public void removeEventListener(String type, IEventListener listener) {
    }

    public void disconnect() {
        close();
    }

    void connect(String host, int port) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    String readLine() throws IOException {
        return reader.readLine();
    }

    // not connected: writer is null, the NullPointerException goes to the caller (Net/Client catch it)
    synchronized void write(String line) {
        try {
            writer.write(line + "\n");
            writer.flush();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        writer = null;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
