// Stand-in for the publisher's web pages (help.service.example, shop.service.example): the customer service, online chat,
// user center, recharge and select-payment pages (plain pages calling the SDK's bridge "RvSDK"), served when the
// session's sign is right, and the user center's address (collect.service.example/river_sdk/execute, get_sdk_param).
package standin;

import com.lanrato.riversdk.core.config.SDKConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebService {
    public static final String USER_CENTER_URL = "https://help.service.example/user_center";

    public static void register(PublisherServer server, HttpServer https) {
        server.route("/river_sdk/execute", new PublisherServer.Endpoint() {
            @Override
            public JSONObject answer(PublisherServer.Request r) throws Exception {
                JSONObject params = new JSONObject(r.param("params").isEmpty() ? "{}" : r.param("params"));
                if (!"get_sdk_param".equals(r.param("action")) || !SDKConfig.PRODUCTID.equals(r.param("game_id"))) {
                    return PublisherServer.result(0, "unknown action " + r.param("action"));
                }
                if (params.optString("user").isEmpty()) {
                    return PublisherServer.result(0, "not logged in");
                }
                return PublisherServer.answer(1, "ok", new JSONObject().put("USER_CENTER_URL", USER_CENTER_URL));
            }
        });
        page(https, "/faq", "Customer service", "");
        page(https, "/chat", "Online chat", "");
        page(https, "/user_center", "User center",
                button("Bind Facebook", "RvSDK.callSDKMethodWithParameters('bindAccount', '{\"type\":\"fb\",\"callback\":\"onBind\"}')")
                + button("Switch to Google", "RvSDK.callSDKMethodWithParameters('switchAccount', '{\"type\":\"gp\",\"callback\":\"onSwitch\"}')")
                + button("Official site", "RvSDK.callSDKMethodWithParameters('openBrowser', '{\"url\":\"https://help.service.example/faq\"}')")
                + "<input type=\"file\" accept=\"image/*\">");
        page(https, "/en/recharge", "Recharge", "");
        page(https, "/en/select_payment", "Select payment",
                button("Google Play", "RvSDK.RvSDKInAppPurchase()") + button("Other payment", "RvSDK.RvSDKOtherPay()"));
    }

    private static String button(String text, String onclick) {
        return "<button onclick=\"" + onclick.replace("\"", "&quot;") + "\">" + text + "</button>\n";
    }

    private static void page(HttpServer https, String path, final String title, final String body) {
        https.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    Map<String, String> q = new HashMap<String, String>();
                    PublisherServer.parseForm(exchange.getRequestURI().getRawQuery(), q);
                    String sign = PublisherServer.md5(q.get("gameId") + q.get("loginAccount") + q.get("timeStamp") + SDKConfig.SECRETKEY);
                    boolean signed = sign.equals(q.get("sign"));
                    String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
                            + "<h1>" + title + "</h1><p id=\"user\"></p>\n"
                            + (signed ? body + button("Back to game", "RvSDK.RvSDKBackToGame()")
                                + "<script>function onPageInfo(r) { document.getElementById('user').textContent = r.data.userInfo.login_account; }\n"
                                + "RvSDK.callSDKMethodWithParameters('initPageInfo', '{\"callback\":\"onPageInfo\"}');</script>\n"
                                : "<p>sign error</p>\n")
                            + "</body></html>\n";
                    System.out.println("PublisherServer: GET " + exchange.getRequestHeaders().getFirst("Host")
                            + exchange.getRequestURI().getPath() + " -> " + (signed ? 200 : 403) + " " + title + " page");
                    PublisherServer.respond(exchange, signed ? 200 : 403, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    System.out.println("PublisherServer: " + e);
                    exchange.close();
                }
            }
        });
    }
}
