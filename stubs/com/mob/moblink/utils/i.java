/*
 * Stand-in for MobLink SDK (com.mob.moblink.utils.i): a(String) parses an int (0 on failure), b(String) a boolean.
 */
package com.mob.moblink.utils;

public class i {

    public static int a(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Throwable t) {
            return 0;
        }
    }

    public static boolean b(String value) {
        return Boolean.parseBoolean(value == null ? null : value.trim());
    }
}
