/*
 * Stand-in for MagicWindow SDK (cn.magicwindow.MagicWindowSDK): initSDK only keeps the configuration.
 */
package cn.magicwindow;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
