/*
 * Redirects every hard-coded server URL to one address taken from a system property, read again on
 * each call so a change takes effect at once.
 */
package com.minovio.util;

import java.net.URI;

/**
 * 服务器地址设置。
 * 代码里各 URL 写的主机都指同一个服务器，由系统属性 wujiang.server（如 http://127.0.0.1:8123）指定，只在这里读取。
 * 测试和启动把它指向服务器替身（stubs/server）；未设置时 URL 原样使用。
 */
public class ServerAddress {

    public static final String PROPERTY = "wujiang.server";

    /** 把 URL 的协议、主机和端口换成所设的服务器，路径和查询串不变 */
    public static String of(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        // A trailing slash is dropped because the raw path already starts with one. A setting
        // ending in / plus path /a/b and query x=1 gives the setting without its slash followed by
        // /a/b?x=1; any fragment is not carried over.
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
