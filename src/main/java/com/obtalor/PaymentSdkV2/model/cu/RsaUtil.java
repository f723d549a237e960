package com.obtalor.PaymentSdkV2.model.cu;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts data split into fixed RSA blocks; each block is handled on its own and the plaintexts
 * are joined in order.
 */
public class RsaUtil {

	public byte[] decryptByPublicKey(byte[] encryptedData, RsaKeyParams keyParams)
			throws Exception {
		RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(keyParams.modulus(), keyParams.publicExponent());
		//使用公钥对数据进行解密
		 Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		 cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(publicKeySpec));
		int inputLen = encryptedData.length;
        // Block size in bytes: the modulus length, 128 for a 1024-bit key and 256 for a 2048-bit key.
        int MAX_DECRYPT_BLOCK = (keyParams.modulus().bitLength() + 7) / 8;
		int offSet = 0;
		byte[] cache;
		int i = 0;
        // 对数据分段解密
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
            	byte[] cipherText = new byte[MAX_DECRYPT_BLOCK];
            	System.arraycopy(encryptedData, offSet, cipherText, 0, MAX_DECRYPT_BLOCK);
                cache = cipher.doFinal(cipherText);
            } else {
            	byte[] cipherText = new byte[inputLen - offSet];
            	System.arraycopy(encryptedData, offSet, cipherText, 0, (inputLen - offSet));
                cache = cipher.doFinal(cipherText);
            }
            out.write(cache);
            i++;
            // The offset is recomputed from the block count rather than accumulated; for three
            // 128-byte blocks it goes 0, 128, 256, then 384 ends the loop.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] resultData = out.toByteArray();
        out.close();

		return resultData;
	}

}
