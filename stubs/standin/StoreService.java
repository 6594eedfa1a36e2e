// Stand-in for the publisher's store service (shop.service.example, store.example): the third-payment status,
// Google Play orders (issued here) and their delivery (the client's sign and the Play Store's purchase signature checked).
package standin;

import com.lanrato.riversdk.core.config.SDKConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StoreService {

    private static class Order {
        String productId;
        String userId;
    }

    private static boolean thirdPayment = false;
    private static boolean dropNextDelivery = false;
    private static String droppedOrder;
    private static int orderCount = 0;
    private static final Map<String, Order> orders = new HashMap<String, Order>();
    private static final Set<String> delivered = new HashSet<String>();

    /** third-party payment on or off for the game (off unless a test or run switches it on) */
    public static synchronized void setThirdPayment(boolean on) {
        thirdPayment = on;
    }

    /** the next order's delivery gets no answer (the connection is closed); only its re-delivery (retry >= 1) goes through */
    public static synchronized void dropNextDelivery() {
        dropNextDelivery = true;
    }

    public static void register(PublisherServer server) {
        server.route("/en/isMobileOpen2", new PublisherServer.Endpoint() {
            @Override
            public JSONObject answer(PublisherServer.Request request) throws Exception {
                synchronized (StoreService.class) {
                    return PublisherServer.answer(thirdPayment ? 1 : 0, thirdPayment ? "third payment open" : "third payment closed", new JSONObject());
                }
            }
        });
        server.route("/en/google_play/submit", new PublisherServer.Endpoint() {
            @Override
            public JSONObject answer(PublisherServer.Request r) throws Exception {
                String sign = PublisherServer.md5(SDKConfig.SECRETKEY + r.param("gameId") + r.param("serverId") + r.param("loginAccount")
                        + r.param("productId") + r.param("cpOrderId") + r.param("localMoney") + r.param("localCurrency")
                        + r.param("timeStamp"));
                if (!sign.equals(r.param("sign"))) {
                    return PublisherServer.result(0, "sign error");
                }
                synchronized (StoreService.class) {
                    Order order = new Order();
                    order.productId = r.param("productId");
                    order.userId = r.param("userId");
                    String orderId = String.format("GP%s%06d", SDKConfig.PRODUCTID, ++orderCount);
                    orders.put(orderId, order);
                    return PublisherServer.answer(1, "order created", new JSONObject().put("orderId", orderId));
                }
            }
        });
        server.route("/en/google_play/callback", new PublisherServer.Endpoint() {
            @Override
            public JSONObject answer(PublisherServer.Request r) throws Exception {
                String orderId = r.param("orderId");
                String sign = PublisherServer.md5(SDKConfig.SECRETKEY + r.param("purchaseData") + r.param("dataSignature") + orderId + r.param("timeStamp"));
                if (!sign.equals(r.param("sign"))) {
                    return PublisherServer.result(0, "sign error");
                }
                JSONObject purchase = new JSONObject(r.param("purchaseData"));
                String storeSignature = Base64.getEncoder().encodeToString(
                        MessageDigest.getInstance("SHA-256").digest(r.param("purchaseData").getBytes(StandardCharsets.UTF_8)));
                if (!storeSignature.equals(r.param("dataSignature"))) {
                    return PublisherServer.result(0, "purchase signature error");
                }
                synchronized (StoreService.class) {
                    Order order = orders.get(orderId);
                    if (order == null || !order.productId.equals(r.param("productId"))
                            || !order.productId.equals(purchase.optString("productId"))
                            || !orderId.equals(purchase.optString("developerPayload"))) {
                        return PublisherServer.result(0, "no such order for this product");
                    }
                    if ("0".equals(r.param("retry")) && (dropNextDelivery || orderId.equals(droppedOrder))) {
                        dropNextDelivery = false;
                        droppedOrder = orderId;
                        throw new IOException("delivery of " + orderId + " dropped");
                    }
                    String msg = delivered.add(orderId) ? "delivered" : "already delivered";
                    return PublisherServer.result(1, msg + " " + order.productId + " to " + order.userId);
                }
            }
        });
    }
}
