package com.cz.gameplat.proxypay.util;

import com.cz.gameplat.thirdparty.util.SecurityRSAPay;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * RSA for payout providers that exchange RSA-encrypted fields and private-key "signatures"
 * (the text encrypted with the private key). Keys are Base64 (public X.509, private PKCS#8),
 * results Base64.
 */
public class ProxyDispatcherUtil {

    private ProxyDispatcherUtil() {
    }

    public static String rsaPublicEncrypt(String data, String charset, String publicKey) throws Exception {
        return Base64.getEncoder().encodeToString(SecurityRSAPay.crypt(Cipher.ENCRYPT_MODE,
                SecurityRSAPay.toPublicKey(decode(publicKey)), data.getBytes(Charset.forName(charset))));
    }

    public static String rsaPrivateEncrypt(String data, String charset, String privateKey) throws Exception {
        return Base64.getEncoder().encodeToString(SecurityRSAPay.crypt(Cipher.ENCRYPT_MODE,
                SecurityRSAPay.toPrivateKey(decode(privateKey)), data.getBytes(Charset.forName(charset))));
    }

    /**
     * Checks a signature made by the provider's {@link #rsaPrivateEncrypt}: the sign decrypted with
     * the public key must equal the data.
     */
    public static boolean verifyDigitalSign(String data, String sign, String charset, String publicKey) {
        if (data == null || sign == null) {
            return false;
        }
        try {
            byte[] plain = SecurityRSAPay.crypt(Cipher.DECRYPT_MODE, SecurityRSAPay.toPublicKey(decode(publicKey)),
                    decode(sign));
            return Arrays.equals(plain, data.getBytes(Charset.forName(charset)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MD5 of the UTF-8 text in lower-case hex.
     */
    public static String md5WhithHexadecimal(String data) {
        return DigestUtils.md5Hex(data.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
