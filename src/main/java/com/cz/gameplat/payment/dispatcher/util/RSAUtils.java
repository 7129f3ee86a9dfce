/*
 * Signs and verifies payment messages with RSA, and encrypts or decrypts with RSA keys given as
 * Base64 strings. Each public sign and verify overload fixes an algorithm name and a UTF-8
 * encoding, then passes the work to one of the two private methods at the end. Those methods
 * decode the key, build it through SecurityRSAPay and run java.security.Signature; the BySHA1 and
 * BySHA2 overloads differ only in the algorithm name. Encryption and decryption hand the decoded
 * key bytes to SecurityRSAPay, while decrypt(String) reads the private key from a system property
 * on each call. The class holds no state beyond its logger and that property name.
 */
package com.cz.gameplat.payment.dispatcher.util;

import com.cz.gameplat.thirdparty.util.SecurityRSAPay;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Cipher;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSA with Base64 keys as merchants configure them (public keys X.509, private keys PKCS#8).
 * Texts are UTF-8, ciphertexts and signatures Base64. sign/verify use MD5withRSA, the BySHA1 and
 * BySHA2 variants SHA1withRSA and SHA256withRSA.
 */
public class RSAUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(RSAUtils.class);

    /**
     * System property holding the site's own private key, used by {@link #decrypt(String)}.
     */
    public static final String PRIVATE_KEY_PROPERTY = "payment.rsa.privateKey";

    private RSAUtils() {
    }

    /**
     * Text is turned into UTF-8 bytes before signing, so the same characters give the same
     * signature whatever the platform's default charset is.
     */
    public static String sign(String data, String privateKey) throws Exception {
        return sign(data.getBytes(StandardCharsets.UTF_8), privateKey, "MD5withRSA");
    }

    public static String sign(byte[] data, String privateKey) throws Exception {
        return sign(data, privateKey, "MD5withRSA");
    }

    public static boolean verify(String data, String publicKey, String sign) throws Exception {
        return verify(data.getBytes(StandardCharsets.UTF_8), publicKey, sign, "MD5withRSA");
    }

    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        return verify(data, publicKey, sign, "MD5withRSA");
    }

    /**
     * Verifies a message {"businessHead": {..., "sign": ...}, "businessContext": {...}} whose sign
     * covers the businessContext JSON with its keys in ascending order.
     */
    public static boolean verify(String signedJson, String publicKey) throws Exception {
        JSONObject json = JSONObject.fromObject(signedJson);
        String sign = json.getJSONObject("businessHead").getString("sign");
        // TreeMap orders the context keys ascending, so {"b":1,"a":2} is walked as a then b. The
        // JSON text rebuilt from that order is what the MD5withRSA signature must match, so the
        // sender must have signed the same ascending layout.
        SortedMap<Object, Object> context = new TreeMap<>(json.getJSONObject("businessContext"));
        return verify(JSONObject.fromObject(context).toString(), publicKey, sign);
    }

    public static String signBySHA1(String data, String privateKey) throws Exception {
        return sign(data.getBytes(StandardCharsets.UTF_8), privateKey, "SHA1withRSA");
    }

    public static boolean verifyBySHA1(String data, String publicKey, String sign) throws Exception {
        return verify(data.getBytes(StandardCharsets.UTF_8), publicKey, sign, "SHA1withRSA");
    }

    public static boolean verifyBySHA1(byte[] data, String publicKey, String sign) throws Exception {
        return verify(data, publicKey, sign, "SHA1withRSA");
    }

    public static String signBySHA2(String data, String privateKey) throws Exception {
        return sign(data.getBytes(StandardCharsets.UTF_8), privateKey, "SHA256withRSA");
    }

    public static boolean verifyBySHA2(String data, String publicKey, String sign) throws Exception {
        return verify(data.getBytes(StandardCharsets.UTF_8), publicKey, sign, "SHA256withRSA");
    }

    /**
     * Returns the ciphertext as Base64, the form that decryptByPrivateKey(String, String) expects
     * back.
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        return encryptBASE64(encryptByPublicKey(data.getBytes(StandardCharsets.UTF_8), publicKey));
    }

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return SecurityRSAPay.encryptByPublicKey(data, Base64.decode(publicKey));
    }

    public static String decryptByPrivateKey(String data, String privateKey) throws Exception {
        // Decrypted bytes are read as UTF-8, mirroring the UTF-8 encoding on the encrypt side.
        return new String(decryptByPrivateKey(Base64.decode(data), privateKey), StandardCharsets.UTF_8);
    }

    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        return SecurityRSAPay.decryptByPrivateKey(data, Base64.decode(privateKey));
    }

    public static String encryptBASE64(byte[] data) {
        return Base64.encode(data);
    }

    /**
     * Decrypts with the site's own private key (system property {@value #PRIVATE_KEY_PROPERTY}).
     * Returns null when the key is not set or the data cannot be decrypted.
     */
    public static String decrypt(String data) {
        String privateKey = System.getProperty(PRIVATE_KEY_PROPERTY);
        // A blank key or blank data returns null at once, before any Base64 decoding.
        if (StringUtils.isBlank(privateKey) || StringUtils.isBlank(data)) {
            return null;
        }
        try {
            return new String(SecurityRSAPay.crypt(Cipher.DECRYPT_MODE,
                    SecurityRSAPay.toPrivateKey(Base64.decode(privateKey)), Base64.decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every exception, from bad Base64 to a wrong key, is logged at info level and turned
            // into null. A null result alone therefore does not say whether the property was unset
            // or the data failed to decrypt.
            LOGGER.info("RSA解密失败", e);
            return null;
        }
    }

    private static String sign(byte[] data, String privateKey, String algorithm) throws Exception {
        // The JCA name picks the digest paired with RSA; an unknown name fails here with
        // NoSuchAlgorithmException.
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(SecurityRSAPay.toPrivateKey(Base64.decode(privateKey)));
        signature.update(data);
        return Base64.encode(signature.sign());
    }

    private static boolean verify(byte[] data, String publicKey, String sign, String algorithm) throws Exception {
        // A null signature counts as a failed check instead of reaching Base64 decoding.
        if (sign == null) {
            return false;
        }
        Signature signature = Signature.getInstance(algorithm);
        signature.initVerify(SecurityRSAPay.toPublicKey(Base64.decode(publicKey)));
        signature.update(data);
        // A signature that does not match gives false, while a malformed one can instead raise
        // SignatureException.
        return signature.verify(Base64.decode(sign));
    }
}
