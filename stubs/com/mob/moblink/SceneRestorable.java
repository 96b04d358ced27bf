/*
 * Stand-in for MobLink SDK (com.mob.moblink.SceneRestorable): an activity that takes back the scene of a link.
 */
package com.mob.moblink;

public interface SceneRestorable {

    void onReturnSceneData(Scene scene);
}
