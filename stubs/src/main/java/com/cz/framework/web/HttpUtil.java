// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.web;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class HttpUtil {

    private HttpUtil() {
    }

    /** The client IP: the first X-Forwarded-For entry, else the remote address. */
    public static String getforwardedForIP(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (ip != null && !ip.trim().isEmpty() && !"unknown".equalsIgnoreCase(ip.trim())) {
            return ip.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    /** "ANDROID", "IOS" or "PC" from a User-Agent header. */
    public static String parseDeviceType(String userAgent) {
        String ua = userAgent == null ? "" : userAgent.toLowerCase();
        if (ua.contains("android")) {
            return "ANDROID";
        }
        if (ua.contains("iphone") || ua.contains("ipad") || ua.contains("ipod")) {
            return "IOS";
        }
        return "PC";
    }

    public static void setCookie(HttpServletRequest request, HttpServletResponse response, String name, String value,
                                 int maxAgeSecs) {
        Cookie cookie = new Cookie(name, value);
        cookie.setMaxAge(maxAgeSecs);
        String path = request.getContextPath();
        cookie.setPath(path == null || path.isEmpty() ? "/" : path);
        response.addCookie(cookie);
    }
}
