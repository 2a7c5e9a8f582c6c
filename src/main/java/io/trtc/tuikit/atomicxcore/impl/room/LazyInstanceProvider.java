package io.trtc.tuikit.atomicxcore.impl.room;

public abstract class LazyInstanceProvider {
    /**
     * Casts the value of sharedInstance. Anything that is not a RoomSessionManager throws
     * ClassCastException here.
     */
    public static RoomSessionManager getInstance() {
        return (RoomSessionManager) RoomSessionManager.sharedInstance.getValue();
    }
}
