/*
 * Signs text for Alipay with SHA1withRSA, using a Base64 PKCS8 private key, and returns the
 * signature as single-line Base64.
 */
package com.telleria.shopping.model.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝RSA签名(SHA1withRSA, PKCS8私钥, Base64)
 */
public class Rsa {

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, from bad Base64 or a bad key format to a missing algorithm, comes back
			// as one unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
}
