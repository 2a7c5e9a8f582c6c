/*
 * Lets Java code reach RoomSessionManager's companion getInstance as a plain static call, without
 * naming the Kotlin Companion.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

public abstract class RoomSessionManagerProvider {
    /**
     * Static access to RoomSessionManager's lazily created instance.
     */
    public static RoomSessionManager getInstance() {
        return RoomSessionManager.Companion.getInstance();
    }
}
