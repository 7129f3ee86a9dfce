/*
 * Provides static helpers that turn parameter lists into a name=value query string and then sign,
 * hash or verify it. The concatAsQs method is the common base: the RSA helpers sign or verify its
 * output, and the MD5 helpers append a key before hashing. The short overloads default ignoreEmpty
 * to true.
 */
package com.cz.gameplat.payment.dispatcher.util;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;

import java.util.List;
import java.util.Map;

public class DispatcherUtils {
    private DispatcherUtils() {
        // do nothing
    }

    /**
     * Keeps only parameters whose isSignParameter is true, in list order, with no sorting; when
     * ignoreEmpty is true, null or empty values are also dropped. For example, a=1, b="" and c=3
     * give "a=1&c=3".
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters
                .stream()
                .filter(
                        p -> p.isSignParameter()
                                && (!ignoreEmpty || org.apache.commons.lang3.StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> {
                    sb.append(p.getName()).append("=").append(p.getValue()).append("&");
                });
        // If no parameter is kept, lastIndexOf returns -1 and deleteCharAt throws
        // StringIndexOutOfBoundsException, so callers need at least one non-empty sign parameter.
        return sb.deleteCharAt(sb.lastIndexOf("&")).toString();
    }

    public static String concatAsQs(List<ThirdPartyParameter> parameters) {
        return concatAsQs(parameters, true);
    }

    public static String signWithQs(List<ThirdPartyParameter> parameters, String privateKey, boolean ignoreEmpty)
            throws Exception {
        return RSAUtils.sign(concatAsQs(parameters, ignoreEmpty), privateKey);
    }

    public static String signWithQs(List<ThirdPartyParameter> parameters, String privateKey) throws Exception {
        return signWithQs(parameters, privateKey, true);
    }

    public static boolean verifySignWithQs(List<ThirdPartyParameter> parameters, String serverPublicKey, String sign,
            boolean ignoreEmpty) throws Exception {
        return RSAUtils.verify(concatAsQs(parameters, ignoreEmpty), serverPublicKey, sign);
    }

    public static boolean verifySignWithQs(List<ThirdPartyParameter> parameters, String serverPublicKey, String sign)
            throws Exception {
        return verifySignWithQs(parameters, serverPublicKey, sign, true);
    }

    /**
     * The key is appended with no separator, e.g. "a=1&c=3" plus key K hashes "a=1&c=3K".
     */
    public static String md5WithQs(List<ThirdPartyParameter> parameters, String key, String charset,
            boolean ignoreEmpty) throws Exception {
        return SecurityUtil.getMD5(concatAsQs(parameters, ignoreEmpty) + key, charset);
    }

    /**
     * The key is appended as its own field, e.g. "a=1&c=3&key=K" when keyName is "key".
     */
    public static String md5WithQsKeyName(List<ThirdPartyParameter> parameters, String key, String keyName,
            String charset, boolean ignoreEmpty) throws Exception {
        return SecurityUtil.getMD5(concatAsQs(parameters, ignoreEmpty) + "&" + keyName + "=" + key, charset);
    }

    /**
     * The hash covers JsonUtil's serialization of the map followed by the key, so the field order
     * is whatever that serializer produces.
     */
    public static String md5WithJson(Map<String, String> parameters, String key, String charset) throws Exception {
        return SecurityUtil.getMD5(JsonUtil.toJson(parameters) + key, charset);
    }

    public static boolean verifyMd5WithJson(Map<String, String> parameters, String key, String charset, String sign)
            throws Exception {
        // The comparison ignores case, so an upper- or lower-case hex signature both match.
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(sign, md5WithJson(parameters, key, charset));
    }

    public static String md5WithQs(List<ThirdPartyParameter> parameters, String key, String charset) throws Exception {
        return md5WithQs(parameters, key, charset, true);
    }

    public static String md5WithQsKeyName(List<ThirdPartyParameter> parameters, String key, String keyName,
            String charset) throws Exception {
        return md5WithQsKeyName(parameters, key, keyName, charset, true);
    }

    /**
     * Behaves exactly like the three-argument md5WithQs, with ignoreEmpty set to true.
     */
    public static String md5WithQss(List<ThirdPartyParameter> parameters, String key, String charset) throws Exception {
        return md5WithQs(parameters, key, charset, true);
    }

    public static boolean verifyMd5WithQs(List<ThirdPartyParameter> parameters, String key, String charset, String sign,
            boolean ignoreEmpty) throws Exception {
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(sign,
                md5WithQs(parameters, key, charset, ignoreEmpty));
    }

    public static boolean verifyMd5WithQs(List<ThirdPartyParameter> parameters, String key, String charset, String sign)
            throws Exception {
        return verifyMd5WithQs(parameters, key, charset, sign, true);
    }
}
