/*
 * Builds at class initialization one ordinal-indexed table for UpdateRoomOptions.ModifyFlag, in
 * which ROOM_NAME gives 1, PASSWORD gives 2 and any other flag gives 0. A NoSuchFieldError for a
 * constant absent at run time is swallowed and leaves that slot at 0.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import io.trtc.tuikit.atomicxcore.api.room.UpdateRoomOptions;

public abstract class ModifyFlagSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$UpdateRoomOptions$ModifyFlag;

    static {
        int[] flagMapping = new int[UpdateRoomOptions.ModifyFlag.values().length];
        try {
            flagMapping[UpdateRoomOptions.ModifyFlag.ROOM_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            flagMapping[UpdateRoomOptions.ModifyFlag.PASSWORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$UpdateRoomOptions$ModifyFlag = flagMapping;
    }
}
