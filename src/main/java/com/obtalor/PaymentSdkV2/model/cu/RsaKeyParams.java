package com.obtalor.PaymentSdkV2.model.cu;

import java.math.BigInteger;

/**
 * RSA 公钥参数：模数与公钥指数。
 */
public record RsaKeyParams(BigInteger modulus, BigInteger publicExponent) {
}
