package com.minovio.util;

import java.net.URI;

/**
 * 服务器地址设置。
 * The many hosts written in the code's URLs stand for one server. The Java system property
 * {@code wujiang.server} (e.g. {@code http://127.0.0.1:8123}) names it; this is the one place that
 * reads it. The tests and the start point it at the server stand-in (stubs/server), so that no run
 * sends anything to the hosts written in the code. Unset: URLs are used as written.
 */
public class ServerAddress {

    public static final String PROPERTY = "wujiang.server";

    /** The URL with its scheme, host and port replaced by the set server; path and query kept. */
    public static String of(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        URI uri = URI.create(url);
        if (uri.getHost() == null) {
            return url;
        }
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery();
        return server + path + (query == null ? "" : "?" + query);
    }
}
