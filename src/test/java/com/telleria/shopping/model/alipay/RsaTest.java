/*
 * Signs a payment-style string with a freshly generated 1024-bit RSA key and checks the output
 * with the JDK's SHA1withRSA verifier. The check passes only if Rsa.sign signs the UTF-8 bytes
 * with SHA1withRSA and returns the signature Base64-encoded.
 */
package com.telleria.shopping.model.alipay;

import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class RsaTest {

	@Test
	public void signatureVerifiesWithPublicKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String content = "partner=\"2088\"&out_trade_no=\"T1\"&total_fee=\"9.90\"";
		// The private key is passed as Base64 of its standard encoding, which is PKCS#8 for a JDK
		// RSA key.
		String sign = Rsa.sign(content, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(content.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
	}
}
