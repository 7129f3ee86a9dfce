/*
 * Wraps JDK RSA for payment messages. Each helper first turns raw key bytes into a key object,
 * then runs either crypt or a Signature. crypt handles both directions: it splits the input into
 * blocks sized by the key and the mode, then concatenates the output of each block. Every method
 * is static and stateless, and each call rebuilds its key, cipher and signature objects.
 */
package com.cz.gameplat.thirdparty.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA on raw key bytes: public keys are X.509 encoded, private keys PKCS#8. Encryption uses
 * PKCS#1 v1.5 padding in blocks as long as the key allows; signatures are SHA1withRSA.
 */
public class SecurityRSAPay {

    private static final String KEY_ALGORITHM = "RSA";

    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private SecurityRSAPay() {
    }

    public static PublicKey toPublicKey(byte[] key) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(key));
    }

    public static PrivateKey toPrivateKey(byte[] key) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(key));
    }

    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, toPublicKey(publicKey), data);
    }

    public static byte[] decryptByPrivateKey(byte[] data, byte[] privateKey) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, toPrivateKey(privateKey), data);
    }

    public static byte[] sign(byte[] data, byte[] privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(toPrivateKey(privateKey));
        signature.update(data);
        return signature.sign();
    }

    public static boolean verify(byte[] data, byte[] publicKey, byte[] sign) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(toPublicKey(publicKey));
        signature.update(data);
        return signature.verify(sign);
    }

    /**
     * Runs an RSA cipher over data of any length, one key-sized block at a time.
     */
    public static byte[] crypt(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(mode, key);
        // The key size in bytes comes from the modulus, so a 2048-bit key gives 256.
        int keyBytes = ((RSAKey) key).getModulus().bitLength() / 8;
        // PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit key encrypts 245 plaintext
        // bytes per block and decrypts 256-byte blocks. For example, 500 bytes encrypt as blocks
        // of 245, 245 and 10, giving 768 bytes of output.
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty data skips the loop and yields an empty array. doFinal resets the cipher after
        // each block, so the same instance serves every block.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
