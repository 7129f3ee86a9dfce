/*
 * Issues login tokens, checks them, and reads them from HTTP requests. createToken encodes the
 * payload and appends the signature of the encoded text. getUidByToken recomputes that signature
 * over the part before the first dot and compares it, and only then decodes the payload and parses
 * its first field. The two request readers share getToken and differ only in the name they look
 * up. All state is static: immutable codecs and one random source.
 */
package com.cz.gameplat.sys.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;

/**
 * 登录令牌. A token is "payload.signature": the payload (uid, plat code, login time, login IP and a
 * random nonce) in URL-safe Base64, signed with HmacSHA256 under Constants.LOGIN_TOKEN_KEY. The uid
 * is read back from a token only when the signature matches.
 */
public class TokenManager {

    private static final String HMAC = "HmacSHA256";

    private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();

    private static final Base64.Decoder DECODER = Base64.getUrlDecoder();

    /**
     * SecureRandom is thread-safe, so one instance serves all concurrent createToken calls.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String createToken(Long uid, String platCode, Date loginDate, String ip) {
        // String.valueOf turns a null uid, platCode or ip into the text "null", while a null
        // loginDate throws here. uid must stay first, because getUidByToken reads only up to the
        // first '|'.
        String payload = String.join("|", String.valueOf(uid), String.valueOf(platCode),
                String.valueOf(loginDate.getTime()), String.valueOf(ip), Long.toHexString(RANDOM.nextLong()));
        String encoded = ENCODER.encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        // URL-safe Base64 never produces '.', so the first dot in a token always separates the
        // payload from the signature.
        return encoded + "." + sign(encoded);
    }

    /**
     * The admin token from the admin_token header, request parameter or cookie, in that order.
     */
    public static String getAdminRequestToken(HttpServletRequest request) {
        return getToken(request, Constants.ADMIN_TOKEN_NAME);
    }

    /**
     * The member token from the token header, request parameter or cookie, in that order.
     */
    public static String getRequestToken(HttpServletRequest request) {
        return getToken(request, Constants.TOKEN_NAME);
    }

    public static Long getUidByToken(String token) throws BusinessException {
        if (StringUtil.isBlank(token)) {
            throw new BusinessException("UC/TOKEN_INVALID", "登录令牌为空", null);
        }
        int dot = token.indexOf('.');
        // dot <= 0 rejects a token with no dot or with an empty payload. MessageDigest.isEqual
        // compares the whole arrays without stopping at the first differing byte.
        if (dot <= 0 || !MessageDigest.isEqual(sign(token.substring(0, dot)).getBytes(StandardCharsets.UTF_8),
                token.substring(dot + 1).getBytes(StandardCharsets.UTF_8))) {
            throw new BusinessException("UC/TOKEN_INVALID", "登录令牌无效", null);
        }
        try {
            String payload = new String(DECODER.decode(token.substring(0, dot)), StandardCharsets.UTF_8);
            // For a payload "42|P|...", indexOf('|') is 2 and the uid is 42. A payload with no '|'
            // gives -1, so substring throws and the catch reports the token as invalid, just as it
            // does for bad Base64.
            return Long.valueOf(payload.substring(0, payload.indexOf('|')));
        } catch (RuntimeException e) {
            throw new BusinessException("UC/TOKEN_INVALID", "登录令牌无效", null);
        }
    }

    private static String getToken(HttpServletRequest request, String name) {
        if (request == null) {
            return null;
        }
        String token = request.getHeader(name);
        if (StringUtil.isBlank(token)) {
            token = request.getParameter(name);
        }
        if (StringUtil.isBlank(token) && request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (name.equals(cookie.getName())) {
                    token = cookie.getValue();
                    break;
                }
            }
        }
        return StringUtil.isBlank(token) ? null : token;
    }

    /**
     * A new Mac is created on each call because Mac instances are not thread-safe. An unsupported
     * algorithm becomes an unchecked IllegalStateException.
     */
    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance(HMAC);
            mac.init(new SecretKeySpec(Constants.LOGIN_TOKEN_KEY.getBytes(StandardCharsets.UTF_8), HMAC));
            return ENCODER.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
