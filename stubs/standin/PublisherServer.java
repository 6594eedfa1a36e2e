// Stand-in for the publisher's servers (the https://*.example hosts the SDK calls): one small HTTPS server on
// port 443 of this machine. The hosts are pointed at this machine by the JVM's jdk.net.hosts.file setting, and the
// server's certificate (stubs/standin/publisher.p12) is the JVM's trust store; the code's URLs stay as they are.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PublisherServer {
	/** one endpoint: the request's parameters in, the JSON answer out */
	public interface Endpoint {
		JSONObject answer(Request request) throws Exception;
	}

	/** a request the server received */
	public static class Request {
		public final String host;
		public final String path;
		public final Map<String, String> params;

		Request(String host, String path, Map<String, String> params) {
			this.host = host;
			this.path = path;
			this.params = params;
		}

		public String param(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}

		@Override
		public String toString() {
			return host + path + " " + params;
		}
	}

	private static PublisherServer instance;

	private final HttpsServer server;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final List<Request> requests = new ArrayList<Request>();

	/** the one server of this process, started on first use */
	public static synchronized PublisherServer get() throws Exception {
		if (instance == null) {
			instance = new PublisherServer();
		}
		return instance;
	}

	private PublisherServer() throws Exception {
		String keyStorePath = System.getProperty("javax.net.ssl.trustStore");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStorePath);
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);

		// listens where the hosts setting points the publisher's hosts
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("report.example"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		route("/install", new Endpoint() {
			@Override
			public JSONObject answer(Request request) throws Exception {
				return result(1, "install reported");
			}
		});
		StoreService.register(this);
		AccountService.register(this);
		HuaweiService.register(this);
		WebService.register(this, server);
		SocialService.register(this, server);
		server.start();
	}

	public synchronized void route(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** the requests received so far, or those to one path */
	public synchronized List<Request> requests(String path) {
		List<Request> result = new ArrayList<Request>();
		for (Request request : requests) {
			if (path == null || request.path.equals(path)) {
				result.add(request);
			}
		}
		return result;
	}

	public static JSONObject result(int code, String msg) throws Exception {
		JSONObject answer = new JSONObject();
		answer.put("result", code);
		answer.put("msg", msg);
		return answer;
	}

	/** a result with its "data" object */
	public static JSONObject answer(int code, String msg, JSONObject data) throws Exception {
		return result(code, msg).put("data", data);
	}

	/** the lowercase hex MD5 of the text's UTF-8 bytes, as the client signs */
	public static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	static void respond(HttpExchange exchange, int status, String contentType, byte[] bytes) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void serve(HttpExchange exchange) {
		try {
			String query = exchange.getRequestURI().getRawQuery();
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(query, params);
			parseForm(body, params);
			String host = exchange.getRequestHeaders().getFirst("Host");
			Request request = new Request(host, exchange.getRequestURI().getPath(), params);
			Endpoint endpoint;
			synchronized (this) {
				requests.add(request);
				endpoint = endpoints.get(request.path);
			}
			int status = 200;
			String answer;
			if (endpoint == null) {
				status = 404;
				answer = result(0, "no such endpoint").toString();
			} else {
				answer = endpoint.answer(request).toString();
			}
			System.out.println("PublisherServer: " + exchange.getRequestMethod() + " " + host + request.path + " -> " + answer);
			respond(exchange, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.out.println("PublisherServer: " + e);
			exchange.close();
		}
	}

	static void parseForm(String form, Map<String, String> params) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(key, value);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
