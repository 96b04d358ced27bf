/*
 * Stand-in for MagicWindow SDK (cn.magicwindow.MLink): one instance per process; keeps the default callback and
 * the callbacks registered per key, for MLinkAPIFactory.createAPI(...).router(...) to call.
 */
package cn.magicwindow;

import android.content.Context;

import cn.magicwindow.mlink.MLinkCallback;

import java.util.HashMap;

public class MLink {

    private static MLink instance;

    private MLinkCallback defaultCallback;
    private final HashMap<String, MLinkCallback> callbacks = new HashMap<>();

    private MLink() {
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink();
        }
        return instance;
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    MLinkCallback getDefaultCallback() {
        return defaultCallback;
    }

    MLinkCallback getCallback(String key) {
        return key == null ? null : callbacks.get(key);
    }
}
