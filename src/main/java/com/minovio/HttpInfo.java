/*
 * Carries one HTTP exchange. A Builder collects the URL, form parameters, request headers, an
 * optional JSON body and the method, and build() turns them into an HttpInfo. OkHttpUtil reads
 * these through the package-private getters. After the call it writes the status and text back
 * with setResult and fills the response headers before the callback runs.
 */
package com.minovio;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一次网络请求：请求参数（由 Builder 设置）与响应结果（由 OkHttpUtil 填入）
 */
public class HttpInfo {

    /** 请求类型：POST */
    public static final int POST = 1;

    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> requestHeads;
    private final String paramJson;
    private final int requestType;

    /**
     * Stays 0 until a result arrives, and is also 0 when the connection fails without any HTTP
     * response.
     */
    private int retCode;
    private String retDetail;
    //响应头：各服务器名称的大小写写法不一，按不区分大小写存取
    private final Map<String, String> heads = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private HttpInfo(Builder builder) {
        this.url = builder.url;
        // The built object keeps the builder's own maps rather than copies, so adding params or
        // heads to the same Builder after build() also changes this request.
        this.params = builder.params;
        this.requestHeads = builder.heads;
        this.paramJson = builder.paramJson;
        this.requestType = builder.requestType;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        /**
         * Insertion-ordered, so parameters go out in the order they were added; a repeated key
         * keeps its first position but takes the later value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> heads = new LinkedHashMap<>();
        private String paramJson;
        /**
         * Defaults to 0, which OkHttpUtil sends as GET.
         */
        private int requestType;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder addHeads(Map<String, String> heads) {
            if (heads != null) {
                this.heads.putAll(heads);
            }
            return this;
        }

        /** 以 JSON 作为请求体 */
        public Builder addParamJson(String json) {
            this.paramJson = json;
            return this;
        }

        /** 1 = POST，其余为 GET */
        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }

    public String getUrl() {
        return url;
    }

    /** 成功时为响应内容，失败时为可读的错误说明 */
    public String getRetDetail() {
        return retDetail;
    }

    public int getRetCode() {
        return retCode;
    }

    /** 响应头（名称不区分大小写） */
    public Map<String, String> getHeads() {
        return heads;
    }

    Map<String, String> getParams() {
        return params;
    }

    Map<String, String> getRequestHeads() {
        return requestHeads;
    }

    String getParamJson() {
        return paramJson;
    }

    int getRequestType() {
        return requestType;
    }

    void setResult(int retCode, String retDetail) {
        this.retCode = retCode;
        this.retDetail = retDetail;
    }
}
