/*
 * Stand-in for MobLink SDK (com.mob.moblink.MobLink): getMobID asks no server; it answers listener.onResult at once
 * with an id made from the scene (hex of the hash of path + params).
 */
package com.mob.moblink;

public class MobLink {

    public static void getMobID(Scene scene, ActionListener listener) {
        String key = scene.path + "|" + (scene.params == null ? "" : scene.params.toString());
        listener.onResult(Integer.toHexString(key.hashCode()));
    }
}
