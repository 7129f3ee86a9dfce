package com.cz.gameplat.payment.dispatcher.util;

import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * SHA-1 digests in lower-case hex.
 */
public class SHAUtils {

    private SHAUtils() {
    }

    public static String shaSign(String data, String charset) {
        return DigestUtils.sha1Hex(data.getBytes(Charset.forName(charset)));
    }

    /**
     * Digest of the signed parameters joined as a query string (empty values left out) with the
     * key appended directly, the SHA-1 twin of {@link DispatcherUtils#md5WithQs}.
     */
    public static String shaWithQsIgnorEmpty(List<ThirdPartyParameter> parameters, String key, String charset) {
        return shaSign(DispatcherUtils.concatAsQs(parameters, true) + key, charset);
    }

    public static String encode(String data) {
        return DigestUtils.sha1Hex(data.getBytes(StandardCharsets.UTF_8));
    }
}
