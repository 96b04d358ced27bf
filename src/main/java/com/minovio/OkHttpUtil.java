/*
 * Turns an HttpInfo into an OkHttp request and runs it asynchronously. doAsync picks POST or GET;
 * both rewrite the URL through ServerAddress and add headers and the tag in newRequest. enqueue
 * runs the call on the one client shared by every instance, and deliver stores the outcome in the
 * HttpInfo and hands it to the main thread. An instance holds only the tag, and 2xx responses
 * reach onSuccess while every other outcome reaches onFailure.
 */
package com.minovio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.minovio.callback.Callback;
import com.minovio.util.ServerAddress;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求工具（OkHttp 3）。
 * 每个请求都发往网络：调用方也用缓存类型发送改变状态的 POST，所以缓存类型不影响请求。
 * 回调在主线程执行；回调抛出的异常只记录日志。
 */
public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all instances, so connection pooling and dispatcher threads are shared across
     * requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Object requestTag;

    private OkHttpUtil(Object requestTag) {
        this.requestTag = requestTag;
    }

    public static OkHttpUtil getDefault(Object requestTag) {
        return new OkHttpUtil(requestTag);
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static final class Builder {

        /** 缓存类型：不影响请求，每个请求都发往网络 */
        public Builder setCacheType(int cacheType) {
            return this;
        }

        /** 缓存时间（秒）：同上 */
        public Builder setCacheSurvivalTime(int seconds) {
            return this;
        }

        public OkHttpUtil build(Object requestTag) {
            return new OkHttpUtil(requestTag);
        }
    }

    /** 请求类型 1 为 POST，其余为 GET */
    public void doAsync(HttpInfo info, Callback callback) {
        if (info.getRequestType() == HttpInfo.POST) {
            doPostAsync(info, callback);
        } else {
            doGetAsync(info, callback);
        }
    }

    /** POST：addParamJson 的 JSON 请求体，否则 addParams 的表单 */
    public void doPostAsync(HttpInfo info, Callback callback) {
        RequestBody body;
        // A JSON body wins over form params; when both are set, the params are ignored for POST.
        if (info.getParamJson() != null) {
            body = RequestBody.create(JSON, info.getParamJson());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : info.getParams().entrySet()) {
                // Entries with null values are left out of the form rather than sent.
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, and it runs here on the
        // caller's thread, so that error reaches the caller instead of the callback.
        Request request = newRequest(info, HttpUrl.get(ServerAddress.of(info.getUrl()))).post(body).build();
        enqueue(request, info, callback);
    }

    /** GET：参数放入查询串 */
    public void doGetAsync(HttpInfo info, Callback callback) {
        HttpUrl url = HttpUrl.get(ServerAddress.of(info.getUrl()));
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if ("".equals(url.encodedQuery())) {
            urlBuilder.encodedQuery(null); //URL 以 "?" 结尾：去掉空查询串，参数前不多出空的一项
        }
        for (Map.Entry<String, String> e : info.getParams().entrySet()) {
            if (e.getValue() != null) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request request = newRequest(info, urlBuilder.build()).get().build();
        enqueue(request, info, callback);
    }

    private Request.Builder newRequest(HttpInfo info, HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (requestTag != null) {
            builder.tag(requestTag);
        }
        for (Map.Entry<String, String> e : info.getRequestHeads().entrySet()) {
            if (e.getValue() != null) {
                // header() replaces any earlier value of the same name, so each name is sent once;
                // null values are skipped.
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private void enqueue(Request request, final HttpInfo info, final Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP response exists here, so the code is 0 and the detail is the exception
                // message after a fixed prefix.
                deliver(info, callback, false, 0, "网络连接失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // The body is read fully on the OkHttp thread because the response is closed
                    // in finally before the main-thread callback runs.
                    String text = body == null ? "" : body.string();
                    for (String name : response.headers().names()) {
                        // response.header returns the last value of a repeated header, so only one
                        // value per name is kept, in a case-insensitive map.
                        info.getHeads().put(name, response.header(name));
                    }
                    if (response.isSuccessful()) {
                        deliver(info, callback, true, response.code(), text);
                    } else {
                        // For a non-2xx status the body already read is dropped and the detail
                        // carries the code, so 404 gives 服务器错误（HTTP 404）.
                        deliver(info, callback, false, response.code(),
                                "服务器错误（HTTP " + response.code() + "）");
                    }
                } catch (IOException e) {
                    // Reading the body failed after headers arrived, so the real status code is
                    // kept with the failure text.
                    deliver(info, callback, false, response.code(), "网络连接失败：" + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final HttpInfo info, final Callback callback, final boolean success,
                                int retCode, String retDetail) {
        // The result is written on the network thread before posting, so the callback always sees
        // it; a new main-looper Handler is made for each delivery.
        info.setResult(retCode, retDetail);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (Exception e) {
                    Log.e(TAG, info.getUrl() + ": callback failed", e);
                }
            }
        });
    }
}
