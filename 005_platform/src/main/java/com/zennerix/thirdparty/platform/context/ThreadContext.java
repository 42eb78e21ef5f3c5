/*
 * Keeps a per-thread string map holding a request id, a client IP and any other keyed values. A
 * thread must call init before its puts take effect; otherwise puts are silently dropped and gets
 * return null. clean removes the map, so a pooled thread does not carry one task's values into the
 * next.
 */
package com.zennerix.thirdparty.platform.context;

import java.util.HashMap;
import java.util.Map;

public class ThreadContext {
    private static final ThreadLocal<Map<String, String>> CTX_HOLDER = new ThreadLocal<Map<String, String>>();

    public static final String REQUEST_ID_KEY = "requestIdKey";
    public static final String CLIENT_IP_KEY = "clientIp";

    public static final void init() {
        CTX_HOLDER.set(new HashMap<String, String>());
    }

    public static final void putClientIp(String ip) {
        putContext(CLIENT_IP_KEY, ip);
    }

    public static final void putRequestId(String traceId) {
        putContext(REQUEST_ID_KEY, traceId);
    }

    public static final void clean() {
        CTX_HOLDER.remove();
    }

    public static final void putContext(String key, String value) {
        Map<String, String> ctx = CTX_HOLDER.get();
        if (ctx == null) {
            return;
        }
        ctx.put(key, value);
    }

    public static final String getRequestId() {
        return getContext(REQUEST_ID_KEY);
    }

    public static final String getClientIp() {
        return getContext(CLIENT_IP_KEY);
    }

    public static final String getContext(String key) {
        Map<String, String> ctx = CTX_HOLDER.get();
        if (ctx == null) {
            return null;
        }

        return ctx.get(key);
    }

    static {
        // This runs once, on whichever thread loads the class, so only that thread has a map
        // without calling init.
        CTX_HOLDER.set(new HashMap<String, String>());
    }

}
