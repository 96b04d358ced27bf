/*
 * Stand-in for MobLink SDK (com.mob.moblink.ActionListener): the answer of MobLink.getMobID (raw generic use).
 */
package com.mob.moblink;

public interface ActionListener<T> {

    void onResult(T result);

    void onError(Throwable t);
}
