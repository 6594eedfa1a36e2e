// Stand-in for the game server (SmartFox 2X server and the game's extension): a plain TCP server on loopback speaking sfs2x.client.Wire.
package standin;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.Wire;

/**
 * Answers login with "login" {data: {userName, params}}, each extension request with "extensionResponse"
 * {cmd, params} (the same cmd and params), logout with "logout". pushPublicMessage, dropConnections and kick
 * act on every connected client.
 */
public class GameServer {
    private ServerSocket serverSocket;
    private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();

    /** listens on loopback: on the port -DgameServer.port names (a run's), else on a free one */
    public GameServer start() throws IOException {
        serverSocket = new ServerSocket(Integer.getInteger("gameServer.port", 0), 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "GameServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        dropConnections();
    }

    /** a "publicMessage" to every connected client: sender name, message and params (the event's data) */
    public void pushPublicMessage(String sender, String message, ISFSObject params) {
        ISFSObject args = new SFSObject();
        args.putUtfString("sender", sender);
        args.putUtfString("message", message);
        args.putSFSObject("data", params != null ? params : new SFSObject());
        for (Connection connection : connections) {
            connection.send("publicMessage", args);
        }
    }

    /** closes every connection without a word: the clients get "connectionLost" */
    public void dropConnections() {
        for (Connection connection : connections) {
            connection.close();
        }
    }

    /** tells every client it is kicked, then closes: the clients get "connectionLost" with reason "kick" */
    public void kick() {
        ISFSObject args = new SFSObject();
        args.putUtfString("reason", "kick");
        for (Connection connection : connections) {
            connection.send("disconnect", args);
            connection.close();
        }
    }

    private void acceptLoop() {
        try {
            while (true) {
                final Connection connection = new Connection(serverSocket.accept());
                connections.add(connection);
                connection.send("handshake", new SFSObject());
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connection.readLoop();
                    }
                }, "GameServer-client");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException e) {
            // server socket closed by stop()
        }
    }

    private void answer(Connection connection, Wire.Message request) {
        ISFSObject args = new SFSObject();
        if ("login".equals(request.name)) {
            ISFSObject data = new SFSObject();
            data.putUtfString("userName", request.content.getUtfString("userName"));
            if (request.content.getSFSObject("params") != null) {
                data.putSFSObject("params", request.content.getSFSObject("params"));
            }
            args.putSFSObject("data", data);
            connection.send("login", args);
        } else if ("extension".equals(request.name)) {
            args.putUtfString("cmd", request.content.getUtfString("cmd"));
            if (request.content.getSFSObject("params") != null) {
                args.putSFSObject("params", request.content.getSFSObject("params"));
            }
            connection.send("extensionResponse", args);
        } else if ("logout".equals(request.name)) {
            connection.send("logout", args);
        }
    }

    private class Connection {
        private final Socket socket;
        private final Writer writer;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void readLoop() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    answer(this, Wire.decode(line));
                }
            } catch (IOException e) {
                // closed
            }
            close();
        }

        synchronized void send(String name, ISFSObject content) {
            try {
                writer.write(Wire.encode(name, content) + "\n");
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
