/*
 * Stand-in for MobLink SDK (com.mob.moblink.Scene): a link scene (path, source, params).
 */
package com.mob.moblink;

import java.util.HashMap;

public class Scene {

    public String path;
    public String source;
    public HashMap<String, Object> params;
}
