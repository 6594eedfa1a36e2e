// Stand-in for the publisher's Huawei endpoints: the HMS player's login (user ids, tokens) and HMS pay orders (ids, merchant sign), issued here.
package standin;

import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.lanrato.riversdk.core.config.SDKConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HuaweiService {

    // Made-up keys of this stand-in: the merchant's private key (signs its HMS pay orders; HMS holds the public half)
    // and HMS's public key (checks the players HMS signs; the app's huawei_pay_key is the same key).
    private static final String MERCHANT_PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDOKomZRIOs/ry9woh5eZp41S7qEiPgAX32aI5svdP4G69/Us8v" +
            "ZbM6tjDKKOepWzuCe/7kl5GK9v6D0t3rg5e0sOKvdUmsmU1fTD+T6tWmd99GvXuW6Y9uorbl7ZmzgHc4X+kzDcRoJue9jFWpW8cY" +
            "8XxfTCfOgXweiiER3SPMdQB8n+6BZWimNnZYMnu+gb2P4ooUMtdRpazBKcltAgDh4lWHREcd7lgvB4O720/JzYcJVDIwEtXwNTsJ" +
            "ba6g4NAa5xK/c0o4+3exnsjjEU9UkqJm1kLGWMc6rYFhTGKjeR9BLdY/NyIeypWZiUCRdD7rJT4XwDiYQQAdFJi6eq15AgMBAAEC" +
            "ggEACIrbq7WajSL6+BPk6r+epm4S5RD+WoxFR136tMfCzi97fJeWTRz2KbMd32qFes90bkor/BXJqovkbNriZh1MPmjr46BE/rlV" +
            "auLyaXMcCitCXaCBS/X+gvOMB4fqS/VBO11CAOMLpdMi3AhCDmPmooJzCFHT/msAFRXdG+vhTVnir2PRraPIW1K2hN/exeeVNxej" +
            "KPAMQXdFvEuCyEL67UABy38E1+e9yUZuxJ7Ku6D3uUMXfSXspBIiUOkdtyF6CmFe6wfW7HxtgG9JiOy0S86aM/5lFgomUitjmEka" +
            "/37rtK8ppMpRGTcubMxnqT++1cT2N1s+daVhybIh0hLltwKBgQDutfY99ytzkz0128x6xZipFK+d3n11V+n3gptgDnMZgr+lJ5pH" +
            "tV72s7UOblaq56P1qVgk0Ax/vbEvIhXtW2LNt6raF7Xu6eHsFIV6UKrxS/klsxh7Lcm0bgxep/hsEwwI7tFf5r6RogLi1Ur1kosx" +
            "pZowAG7q9Efs7j6EeeLSZwKBgQDdGSbg5/w1W9cv1qD1Qaf5B/acZm2rXcFASqWwnVHYB8wYKyvT3HYlAO8vHHFtFLikWXMwwJGx" +
            "aFHzY2nL5q6XWnnlL2wY3M6ZV+wC5bcXhA94Nw4j8W/JqPll4J8GfKLl/yFGUU9Uhr8nPlf8f5pHP5+DhqiSJALuyTeCZEFVHwKB" +
            "gFZvCJRzVQZqP/WqeqXRum8ukFBHaYH9rTfz0LK9SKvqDd6NMm3YnGQTufFZvoPvkAy5nrLlqkDuvKNmYi4psuLuKC0D/NpfUXCc" +
            "FaCuaNcqPTKLYMfpUmnElzIG/AqV8vuhDar97+7njMf5l0TIJSJ65hOPdJoajZiaw4RQZfLtAoGAeWrUlPIQ6OSUmarOHaF+sx2S" +
            "anU9iLwl4j6cGw9p4K73f9ZFbUVGhC+tKjv+dh7I/0g4H+/AkqJtTrGradQ20NtY0WlnfYfU1RUZgMXR9FILhMMHOundr+rhevcN" +
            "naxYcOHYzhrc69hLpStxejJA8RuZZ8tNS2QHUEaj+zE/R5UCgYEA45NuISdoZSiC/ULa9oRlFD4zpLLpqwLltBmZIVUid/IblWT1" +
            "7Zu18qLs2bYGviKmQFE5bn5fkTXDjU/kb6Cl8fPbczqK4v6u/ieIiipNCBbM8HzCv2l1PN/74tPhB/jSdfTTG3/koTy5DNS+Ixzp" +
            "YtRlfHGkiHgiiGrnqVIJTj4=";
    private static final String HMS_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjkg16EEWpEr4H5WR1669W51L/TgH1XlGYWOtpJOxbbJMPOD68v1KGEmS" +
            "SK+AlwwnfTu9dcv7eZwxXNagOV7+RrjKkqugBPzPuCaF2v1OdLd57LP7m5HMlCDFQ/ub0M0QYR+npruCDaFz8Of+KjIHtgSv38AJ" +
            "0SQ43iuLk1om/QvmdsRC+8KB3B1rXvwVY4jIJySKz+waH4rbl+l2ohsjPgtocpJp6STub/+x9dVCEbYYMKddXU8Rxxab7tDprk11" +
            "4Abzf/B9v1ZuOtCcKtsZgegzQVsJeVb2NNALPlywXMJOjY9K9aCe1SOuu11fNcSj2T/5BDQMZM6iHXruOtQY9wIDAQAB";

    private static int userCount = 0;
    private static int orderCount = 0;
    /** HMS player id -> user id */
    private static final Map<String, String> users = new HashMap<String, String>();

    public static void register(PublisherServer server) {
        server.route("/hw_login/v2", new PublisherServer.Endpoint() {
            @Override
            public JSONObject answer(PublisherServer.Request r) throws Exception {
                String sign = PublisherServer.md5(r.param("appId") + r.param("playerId") + r.param("playerSign") + r.param("loginId")
                        + r.param("gameCode") + r.param("timeStamp") + SDKConfig.SECRETKEY);
                if (!sign.equals(r.param("sign"))) {
                    return PublisherServer.result(0, "sign error");
                }
                if (!PaySignUtil.rsaCheck(r.param("playerId") + r.param("playerLevel") + r.param("ts"), r.param("playerSign"), HMS_PUBLIC_KEY)) {
                    return PublisherServer.result(0, "huawei player sign error");
                }
                synchronized (HuaweiService.class) {
                    String userId = users.get(r.param("playerId"));
                    if (userId == null) {
                        userId = String.valueOf(800000 + ++userCount);
                        users.put(r.param("playerId"), userId);
                    }
                    JSONObject data = new JSONObject();
                    data.put("ID", userId);
                    data.put("LOGIN_ACCOUNT", "hw_" + r.param("playerId"));
                    data.put("GAME_TOKEN", UUID.randomUUID().toString().replace("-", ""));
                    data.put("LOGIN_TOKEN", UUID.randomUUID().toString().replace("-", ""));
                    data.put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000));
                    data.put("IS_BIND_GP", "0");
                    data.put("IS_BIND_FB", "0");
                    return PublisherServer.answer(1, "login success", data);
                }
            }
        });
        server.route("/en/hms/submit", new PublisherServer.Endpoint() {
            @Override
            public JSONObject answer(PublisherServer.Request r) throws Exception {
                // the client signs all its fields with PaySignUtil.getSignature and the secret key
                HashMap<String, String> fields = new HashMap<String, String>(r.params);
                String sign = PaySignUtil.getSignature(fields, SDKConfig.SECRETKEY).get("sign");
                if (!sign.equals(r.param("sign"))) {
                    return PublisherServer.result(0, "sign error");
                }
                synchronized (HuaweiService.class) {
                    String orderId = String.format("HW%s%06d", SDKConfig.PRODUCTID, ++orderCount);
                    // the pay request as the client builds it from this answer (HuaweiPurchasePresenter.createProductPayReq)
                    ProductPayRequest pay = new ProductPayRequest();
                    pay.merchantId = r.param("merchantId");
                    pay.applicationID = r.param("applicationID");
                    pay.productNo = r.param("productId");
                    pay.requestId = orderId;
                    pay.sdkChannel = Integer.parseInt(r.param("sdkChannel"));
                    pay.urlVer = r.param("urlVer");
                    pay.merchantName = "Zombie37";
                    pay.serviceCatalog = "X6";
                    pay.extReserved = r.param("cpOrderId");
                    JSONObject data = new JSONObject();
                    data.put("requestId", pay.requestId);
                    data.put("merchantName", pay.merchantName);
                    data.put("extReserved", pay.extReserved);
                    data.put("sign", PaySignUtil.rsaSign(PaySignUtil.getStringForSign(pay), MERCHANT_PRIVATE_KEY));
                    return PublisherServer.answer(1, "order created", data);
                }
            }
        });
    }
}
