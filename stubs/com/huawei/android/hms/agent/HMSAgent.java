// Stand-in for the HMS agent (Huawei Mobile Services game sign-in and in-app payment, not rebuilt): a player is signed in and a payment paid only when a test or run says so.
package com.huawei.android.hms.agent;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetProductDetailsHandler;
import com.huawei.android.hms.agent.pay.handler.ProductPayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Answers on the main thread, as HMS does. The user's part is played by a test or run:
 * Game.signIn() / Game.signOut(); Pay.addProduct(...) (the app's catalog), Pay.setPaid(true), Pay.setCancelled(true).
 */
public final class HMSAgent {
	private static final String TAG = "HMSAgent";

	// Made-up keys of this stand-in. HMS's own key signs its players and pay results; the public half is the app's
	// huawei_pay_key and the publisher server's copy.
	private static final String HMS_PRIVATE_KEY =
			"MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCOSDXoQRakSvgflZHXrr1bnUv9OAfVeUZhY62kk7Ftskw84Pry" +
			"/UoYSZJIr4CXDCd9O711y/t5nDFc1qA5Xv5GuMqSq6AE/M+4JoXa/U50t3nss/ubkcyUIMVD+5vQzRBhH6emu4INoXPw5/4qMge2" +
			"BK/fwAnRJDjeK4uTWib9C+Z2xEL7woHcHWte/BVjiMgnJIrP7BofituX6XaiGyM+C2hykmnpJO5v/7H11UIRthgwp11dTxHHFpvu" +
			"0OmuTXXgBvN/8H2/Vm460Jwq2xmB6DNBWwl5VvY00As+XLBcwk6Nj0r1oJ7VI667XV81xKPZP/kENAxkzqIdeu461Bj3AgMBAAEC" +
			"ggEAA+6PEIWpFruhELgXe5lvPS1jHml956Sr9XLhFQ6S8LcJJwXSBzu2zhzfgsxGOKZdHwCgszUnONXAXXbreigbzTJgiZTwb8LZ" +
			"Cc4XS95xt/L+Vsa3Xn7+LIMvm8wfItarUJBbl8MrehsYl6Dpmq0M1VvIg5R6NYtKWin2ChvnLFlkE0jjUNfmc7nU8wy1MqtzsY1t" +
			"HbtfX3QiflV6eBZjWDwwlXzUmemlEfWk/CMtYh0VjL2hbaiwqfqEBHrCAgezeM38MID9uvK2JRhxxWrswKrLDINdyG6gKOpi45u1" +
			"aw45p23WSUhGXWacY83thpoxTrQVeJ2PNTj+FvkuYg3CAQKBgQDByqi7vjhanj9n9bSSxfBVftPl3VOUunguIHdG4NLkbBRuu6uQ" +
			"NyNb7rmXTlEVWo6U0o5ptm+wes6LrL81GbFaO7Qw7v4ICTgdOGAjl/soJwMPKHCGY+HGI/7H8wPfOG8C9Reqq//bU2gta3A02qVN" +
			"rddV2VKmsYoJm+fGx2beAQKBgQC79J3Z+EGgugaWSyYi2zbXyOFBM22GYOl9p0SEXZP4N5zbu5GC3s98P1KXZhPL2QC6prJv3sAy" +
			"SNAqpr59omR3FhP1t584bGGBpu5auja9WCww04YZgGdxfwFpN9D7uPAEDJws/15l4EfbjsiUPsAT3AjJHNytRAPh9sS6iR/m9wKB" +
			"gQCHlJzGdQgCRjLALgP+p+NEPW5MpLMkG+2W//nTKdoCG6eT7VLTm+/uEq/frthFo0ybzE/8n7m2c8TrrZk8slQFeD3R+nLZ9nE+" +
			"6EFCxcLezaRzR2yqaVj9AhPvmhK8akQogobjTmC79retBzzCjbIXDafZFSmhHBciL+RRixJqAQKBgD5t2aB0nRfNsjJpc5lQRr8V" +
			"sfv+IPrpZaSe0ltE2ckwb6Fsg8B8UV5riftPpHOo+F0G0W3nBt+s37fK+qqwLb6ATtDm1LPhC+IMmE76WwQ5LTRqjbgatkE0djuE" +
			"lp2Fp/MwXQ91It2jyTpcCrNyxEnUY/ao54OFe+SqGl36/eWxAoGBALEodV308djTTqgfxvPhY3wm8MHUPJwbznjCax8foO2lnRRo" +
			"xLrSBcPv42YMgkdM7grOsVvVlvUeRh8TbGVHFHbDEOwRxr/HwwO1CsRXkeTS6xSiRk6JDnodMtgSVaCkn0JxsKWDPDv7sRfSBD+m" +
			"JtbjpFayQqf6DOr3onbrveGj";
	// The merchant's public key as registered with HMS; the private half is the publisher server's (standin.HuaweiService).
	private static final String MERCHANT_PUBLIC_KEY =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAziqJmUSDrP68vcKIeXmaeNUu6hIj4AF99miObL3T+Buvf1LPL2WzOrYw" +
			"yijnqVs7gnv+5JeRivb+g9Ld64OXtLDir3VJrJlNX0w/k+rVpnffRr17lumPbqK25e2Zs4B3OF/pMw3EaCbnvYxVqVvHGPF8X0wn" +
			"zoF8HoohEd0jzHUAfJ/ugWVopjZ2WDJ7voG9j+KKFDLXUaWswSnJbQIA4eJVh0RHHe5YLweDu9tPyc2HCVQyMBLV8DU7CW2uoODQ" +
			"GucSv3NKOPt3sZ7I4xFPVJKiZtZCxljHOq2BYUxio3kfQS3WPzciHsqVmYlAkXQ+6yU+F8A4mEEAHRSYunqteQIDAQAB";

	private static void answer(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static final class Game {
		private static final int NOT_SIGNED_IN = -1;

		private static String playerId;
		private static String displayName;
		private static int playerLevel;

		/** test/run: the user signs in to HMS; the stand-in makes up the player; returns the player id */
		public static synchronized String signIn() {
			playerId = String.format("8600%08d", new Random().nextInt(100000000));
			displayName = "HMS player " + playerId.substring(8);
			playerLevel = 1;
			return playerId;
		}

		/** test/run: no HMS user is signed in (the start) */
		public static synchronized void signOut() {
			playerId = null;
		}

		/** answers the signed-in player, its gameAuthSign being HMS's signature of playerId + playerLevel + ts */
		public static void login(final LoginHandler handler, int forceLogin) {
			final GameUserData userData;
			synchronized (Game.class) {
				if (playerId == null) {
					userData = null;
				} else {
					String ts = String.valueOf(System.currentTimeMillis());
					String sign = PaySignUtil.rsaSign(playerId + playerLevel + ts, HMS_PRIVATE_KEY);
					userData = new GameUserData(playerId, displayName, ts, playerLevel, 1, sign);
				}
			}
			answer(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "Game.login -> " + (userData == null ? "not signed in" : userData.getPlayerId()));
					handler.onResult(userData == null ? NOT_SIGNED_IN : 0, userData);
				}
			});
		}
	}

	public static final class Pay {
		private static final int PRODUCT_NOT_FOUND = 1;
		private static final int CANCELLED = 30000;
		private static final int UNPAID = 30099;
		private static final int MERCHANT_SIGN_FAILED = 40002;

		private static final Map<String, ProductDetail> products = new LinkedHashMap<String, ProductDetail>();
		private static boolean paid;
		private static boolean cancelled;
		private static int orderCount;

		/** test/run: a product of the app's catalog; price is "<currency> <amount>", e.g. "USD 0.99" */
		public static synchronized void addProduct(String productNo, String price, String name) {
			products.put(productNo, new ProductDetail(productNo, name, name, price));
		}

		/** test/run: the user pays on the pay screens that follow (unpaid until a test or run sets it) */
		public static synchronized void setPaid(boolean paid) {
			Pay.paid = paid;
		}

		/** test/run: the user backs out of the pay screens that follow */
		public static synchronized void setCancelled(boolean cancelled) {
			Pay.cancelled = cancelled;
		}

		public static void getProductDetails(final ProductDetailRequest request, final GetProductDetailsHandler handler) {
			final List<ProductDetail> found = new ArrayList<ProductDetail>();
			final List<ProductFailObject> failed = new ArrayList<ProductFailObject>();
			synchronized (Pay.class) {
				ProductDetail detail = products.get(request.productNos);
				if (detail != null) {
					found.add(detail);
				} else {
					failed.add(new ProductFailObject(request.productNos, PRODUCT_NOT_FOUND, "no such product"));
				}
			}
			answer(new Runnable() {
				@Override
				public void run() {
					handler.onResult(0, new ProductDetailResult(request.requestId, found, failed));
				}
			});
		}

		/**
		 * Pays only a request signed by the merchant, and only if a test or run set it paid; the paid result is
		 * signed by HMS.
		 */
		public static void productPay(final ProductPayRequest request, final ProductPayHandler handler) {
			final int retCode;
			final ProductPayResultInfo result;
			synchronized (Pay.class) {
				if (!PaySignUtil.rsaCheck(PaySignUtil.getStringForSign(request), request.sign, MERCHANT_PUBLIC_KEY)) {
					retCode = MERCHANT_SIGN_FAILED;
					result = null;
				} else if (cancelled) {
					retCode = CANCELLED;
					result = null;
				} else if (!paid) {
					retCode = UNPAID;
					result = null;
				} else {
					retCode = 0;
					result = new ProductPayResultInfo(0, "success", String.format("HMS%08d", ++orderCount),
							request.requestId, request.productNo, String.valueOf(System.currentTimeMillis()));
					result.setSign(PaySignUtil.rsaSign(PaySignUtil.getStringForSign(result), HMS_PRIVATE_KEY));
				}
			}
			answer(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "Pay.productPay " + request.requestId + " -> " + retCode);
					handler.onResult(retCode, result);
				}
			});
		}
	}
}
