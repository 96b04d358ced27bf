/*
 * Stand-in for MagicWindow SDK (cn.magicwindow.MLinkAPIFactory): createAPI returns a router that dispatches a
 * link locally, without any server. The key of a link is the LAST PATH SEGMENT of its URI
 * (e.g. wujiang://mlink/JyMLink_key?Type=Course&Id=12 -> key "JyMLink_key"); router calls the callback registered
 * for that key with the link's query parameters as its Map, or the default callback if no callback has that key.
 * The callback runs on the calling thread.
 */
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

import cn.magicwindow.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

public class MLinkAPIFactory {

    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI();
    }

    public static class MLinkAPI {

        public void router(Context context, Uri uri) {
            MLink mLink = MLink.getInstance(context);
            Map<String, String> params = new HashMap<>();
            String key = null;
            if (uri != null) {
                key = uri.getLastPathSegment();
                if (uri.isHierarchical()) {
                    for (String name : uri.getQueryParameterNames()) {
                        params.put(name, uri.getQueryParameter(name));
                    }
                }
            }
            MLinkCallback callback = mLink.getCallback(key);
            if (callback == null) {
                callback = mLink.getDefaultCallback();
            }
            if (callback != null) {
                callback.execute(params, uri, context);
            }
        }
    }
}
