package com.cz.gameplat.payment.dispatcher.util;

import java.nio.charset.StandardCharsets;

/**
 * RC4 stream cipher over UTF-8 text. Written out because the JDK's ARCFOUR refuses keys shorter
 * than 40 bits, which merchants do configure.
 */
public class RC4 {

    private RC4() {
    }

    public static byte[] encry_RC4_byte(String data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] in = data.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[in.length];
        for (int n = 0, i = 0, j = 0; n < in.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (in[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
