/*
 * Declares a hook that takes an HttpInfo and returns an HttpInfo, and may throw any Exception.
 */
package com.minovio.interceptor;

import com.minovio.HttpInfo;

public interface ResultInterceptor {
	public HttpInfo intercept(HttpInfo httpInfo) throws Exception;
}
