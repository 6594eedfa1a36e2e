// Stand-in for the Play Store's in-app billing service (API v3): keeps products and purchases; a buy is paid only when a test or run calls pay().
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Bound as the service of the Intent action "com.android.vending.billing.InAppBillingService.BIND",
 * package "com.android.vending". getBuyIntent opens a store screen (a PendingIntent); the screen's answer,
 * as the Play Store would deliver it to the buying Activity's onActivityResult, comes only from:
 * pay(sku) (deliver with Activity.RESULT_OK), unpaid() (RESULT_OK, RESPONSE_CODE 6) or cancel() (RESULT_CANCELED).
 */
public class PlayStoreBilling extends IInAppBillingService.Stub {

    public static final String STORE_SCREEN_ACTION = "com.android.vending.billing.PURCHASE";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ERROR = 6;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private static class Product {
        String type;
        String json;
    }

    private static class Owned {
        String packageName;
        String type;
        String sku;
        String token;
        String json;
        String signature;
    }

    private static class Buy {
        String packageName;
        String type;
        String sku;
        String developerPayload;
    }

    private final Context context;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final List<Owned> owned = new ArrayList<>();
    private Buy openBuy;
    private int orderCount = 0;

    public PlayStoreBilling(Context context) {
        this.context = context;
    }

    /**
     * @param type  "inapp" or "subs"
     * @param price decimal amount, e.g. "0.99"
     */
    public synchronized void addProduct(String sku, String type, String price, String currencyCode, String title) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("type", type);
            o.put("price", currencyCode + " " + price);
            o.put("price_amount_micros", new BigDecimal(price).movePointRight(6).longValueExact());
            o.put("price_currency_code", currencyCode);
            o.put("title", title);
            Product p = new Product();
            p.type = type;
            p.json = o.toString();
            products.put(sku, p);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            Product p = products.get(sku);
            if (p != null && p.type.equals(type)) {
                details.add(p.json);
            }
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle b = new Bundle();
        Product p = products.get(sku);
        if (p == null || !p.type.equals(type)) {
            b.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return b;
        }
        if (find(packageName, sku) != null) {
            b.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
            return b;
        }
        Buy buy = new Buy();
        buy.packageName = packageName;
        buy.type = type;
        buy.sku = sku;
        buy.developerPayload = developerPayload;
        openBuy = buy;

        Intent screen = new Intent(STORE_SCREEN_ACTION);
        screen.setPackage("com.android.vending");
        screen.putExtra("sku", sku);
        b.putInt("RESPONSE_CODE", OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++orderCount, screen, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Owned o : owned) {
            if (o.packageName.equals(packageName) && o.type.equals(type)) {
                items.add(o.sku);
                data.add(o.json);
                signatures.add(o.signature);
            }
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
            Owned o = it.next();
            if (o.packageName.equals(packageName) && o.type.equals("inapp") && o.token.equals(purchaseToken)) {
                it.remove();
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    /**
     * The user pays on the open store screen: the purchase is kept as owned; returns the screen's result data
     * (deliver with Activity.RESULT_OK). The signature is Base64(SHA-256(purchase data)).
     */
    public synchronized Intent pay(String sku) {
        Buy buy = takeOpenBuy();
        if (!buy.sku.equals(sku)) {
            throw new IllegalStateException("the store screen is open for " + buy.sku + ", not " + sku);
        }
        Owned o = new Owned();
        o.packageName = buy.packageName;
        o.type = buy.type;
        o.sku = buy.sku;
        o.token = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.3300-0000-0000-%05d", orderCount));
            json.put("packageName", buy.packageName);
            json.put("productId", buy.sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", buy.developerPayload);
            json.put("purchaseToken", o.token);
            if ("subs".equals(buy.type)) {
                json.put("autoRenewing", true);
            }
            o.json = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        o.signature = sign(o.json);
        owned.add(o);

        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", OK);
        data.putExtra("INAPP_PURCHASE_DATA", o.json);
        data.putExtra("INAPP_DATA_SIGNATURE", o.signature);
        return data;
    }

    /**
     * The payment does not go through (deliver with Activity.RESULT_OK): nothing is bought.
     */
    public synchronized Intent unpaid() {
        takeOpenBuy();
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", ERROR);
        return data;
    }

    /**
     * The user backs out of the store screen (deliver with Activity.RESULT_CANCELED): nothing is bought.
     */
    public synchronized Intent cancel() {
        takeOpenBuy();
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", USER_CANCELED);
        return data;
    }

    private Buy takeOpenBuy() {
        if (openBuy == null) {
            throw new IllegalStateException("no store screen is open");
        }
        Buy buy = openBuy;
        openBuy = null;
        return buy;
    }

    private Owned find(String packageName, String sku) {
        for (Owned o : owned) {
            if (o.packageName.equals(packageName) && o.sku.equals(sku)) {
                return o;
            }
        }
        return null;
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
