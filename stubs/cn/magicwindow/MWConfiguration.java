/*
 * Stand-in for MagicWindow SDK (cn.magicwindow.MWConfiguration): keeps the settings; the setters chain.
 */
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {

    private final Context context;
    private boolean debugModel;
    private int sharePlatform;

    public MWConfiguration(Context context) {
        this.context = context;
    }

    public MWConfiguration setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }
}
