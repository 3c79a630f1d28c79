/*
 * Writes cookie values URL-encoded as UTF-8 and decodes them again on read, so values outside
 * ASCII travel safely. Both methods are static, and only values passed through addCookie are sure
 * to decode back the same.
 */
package com.valdanix.pms.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookie读写：值按UTF-8 URL编码写入（cookie值只能是ASCII，如中文用户名），读取时解码
 */
public class CookieKeys {

    /**
     * 把cookie写入响应
     */
    public static void addCookie(HttpServletResponse response, Cookie cookie) {
        // URLEncoder.encode throws on null, so a cookie with no value is added as it is.
        if (cookie.getValue() != null) {
            // Changes the caller's Cookie object itself. URLEncoder writes a space as "+", so "a
            // b" becomes "a+b" and then "a%20b".
            cookie.setValue(URLEncoder.encode(cookie.getValue(), StandardCharsets.UTF_8).replace("+", "%20"));
        }
        response.addCookie(cookie);
    }

    /**
     * 取请求中名为name的cookie值，没有时返回null
     */
    public static String getCookie(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            // Returns the first cookie with a matching name; later ones with the same name are
            // ignored.
            if (name.equals(cookie.getName())) {
                // A value holding a stray "%" that addCookie did not write can make URLDecoder
                // throw IllegalArgumentException.
                return cookie.getValue() == null ? null : URLDecoder.decode(cookie.getValue(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
