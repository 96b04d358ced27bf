/*
 * Stand-in for MagicWindow SDK (cn.magicwindow.mlink.MLinkCallback): what a link key runs.
 */
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
