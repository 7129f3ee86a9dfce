// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digests as lower-case hex. */
public final class SecurityUtil {

    private SecurityUtil() {
    }

    public static String getMD5(String s) {
        return digest(s, "MD5", StandardCharsets.UTF_8);
    }

    public static String getMD5(String s, String charset) {
        return digest(s, "MD5", Charset.forName(charset));
    }

    public static String encryptMd5(String s) {
        return getMD5(s);
    }

    public static String Encrypt(String s, String algorithm) {
        return digest(s, algorithm, StandardCharsets.UTF_8);
    }

    /** Password hash: MD5 of the parts joined, lower-case hex. */
    public static String crtyMd5(String... parts) {
        return crtyMd5(false, parts);
    }

    /** As crtyMd5(parts), upper-cased when upperCase is set. */
    public static String crtyMd5(boolean upperCase, String... parts) {
        String md5 = getMD5(String.join("", parts));
        return upperCase ? md5.toUpperCase() : md5;
    }

    private static String digest(String s, String algorithm, Charset cs) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(cs));
            StringBuilder hex = new StringBuilder(d.length * 2);
            for (byte b : d) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
