/*
 * Result listener for OkHttpUtil: onSuccess receives 2xx responses, and onFailure receives every
 * other outcome.
 */
package com.minovio.callback;

import com.minovio.HttpInfo;

import java.io.IOException;

/**
 * 网络请求回调，在主线程执行
 */
public interface Callback {

    void onSuccess(HttpInfo info) throws Exception;

    void onFailure(HttpInfo info) throws IOException;
}
