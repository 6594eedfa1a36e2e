// Stand-in for the HMS agent's pay sign helper: builds the sign string of a request or result from its fields and signs / checks it.
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sign string is the fields other than "sign" that have a value, sorted by name, as "name=value" joined by "&".
 * HMS's signatures (the merchant's pay request, HMS's pay result) are RSA with SHA-256, keys and signatures in Base64
 * (private keys PKCS#8, public keys X.509). A request to the merchant's own server is signed with the merchant's
 * shared secret: HMAC-SHA256, in Base64.
 */
public class PaySignUtil {

	/** signs the request's fields with the shared secret: the map gains "sign" */
	public static HashMap<String, String> getSignature(HashMap<String, String> params, String secretKey) throws IOException {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] sign = mac.doFinal(signString(params).getBytes(StandardCharsets.UTF_8));
			params.put("sign", Base64.getEncoder().encodeToString(sign));
			return params;
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot sign the request", e);
		}
	}

	public static String getStringForSign(ProductPayRequest request) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("merchantId", request.merchantId);
		fields.put("applicationID", request.applicationID);
		fields.put("productNo", request.productNo);
		fields.put("requestId", request.requestId);
		fields.put("sdkChannel", String.valueOf(request.sdkChannel));
		fields.put("urlVer", request.urlVer);
		fields.put("merchantName", request.merchantName);
		fields.put("serviceCatalog", request.serviceCatalog);
		fields.put("extReserved", request.extReserved);
		return signString(fields);
	}

	public static String getStringForSign(ProductPayResultInfo result) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("returnCode", String.valueOf(result.getReturnCode()));
		fields.put("errMsg", result.getErrMsg());
		fields.put("orderID", result.getOrderID());
		fields.put("requestId", result.getRequestId());
		fields.put("productNo", result.getProductNo());
		fields.put("time", result.getTime());
		return signString(fields);
	}

	/** true only if the result's sign is the signature of its fields by the holder of the private key of publicKey */
	public static boolean checkSign(ProductPayResultInfo result, String publicKey) {
		return rsaCheck(getStringForSign(result), result.getSign(), publicKey);
	}

	public static String rsaSign(String content, String privateKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("cannot sign with this key", e);
		}
	}

	public static boolean rsaCheck(String content, String sign, String publicKey) {
		if (content == null || sign == null || publicKey == null) {
			return false;
		}
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey.trim()))));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.getDecoder().decode(sign));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}

	private static String signString(Map<String, String> fields) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
			if ("sign".equals(field.getKey()) || field.getValue() == null || field.getValue().isEmpty()) {
				continue;
			}
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(field.getKey()).append('=').append(field.getValue());
		}
		return content.toString();
	}
}
