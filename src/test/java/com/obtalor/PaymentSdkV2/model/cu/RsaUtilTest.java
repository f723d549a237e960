/*
 * Checks that RsaUtil.decryptByPublicKey reverses private-key RSA encryption done in several
 * blocks and joins the plain pieces in order.
 */
package com.obtalor.PaymentSdkV2.model.cu;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Random;

import javax.crypto.Cipher;

import org.junit.Test;

public class RsaUtilTest {

	/** 300 bytes encrypted with a 2048-bit private key in 245-byte pieces give two 256-byte blocks. */
	@Test
	public void decryptByPublicKeyJoinsSeveralBlocks() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		byte[] plain = new byte[300];
		// A fixed seed keeps the data repeatable.
		new Random(7).nextBytes(plain);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		// PKCS#1 padding takes 11 of the key's 256 bytes, so each piece holds at most 245: here
		// 245, then 55.
		for (int off = 0; off < plain.length; off += 245) {
			encrypted.write(cipher.doFinal(plain, off, Math.min(245, plain.length - off)));
		}
		RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
		// The key is given as its modulus and public exponent.
		assertArrayEquals(plain, new RsaUtil().decryptByPublicKey(encrypted.toByteArray(),
				new RsaKeyParams(pub.getModulus(), pub.getPublicExponent())));
	}
}
