/*
 * Stand-in for MobTools (com.mob.tools.proguard.ConstructorKeeper): a marker interface (keeps constructors from ProGuard).
 */
package com.mob.tools.proguard;

public interface ConstructorKeeper {
}
