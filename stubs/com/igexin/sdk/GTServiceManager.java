/*
 * Stand-in for Getui SDK (com.igexin.sdk.GTServiceManager): only the static context field, which stays null here.
 */
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {

    public static Context context = null;
}
