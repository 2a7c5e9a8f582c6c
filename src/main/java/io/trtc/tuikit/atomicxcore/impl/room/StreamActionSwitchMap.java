/*
 * Builds at class initialization two ordinal-indexed tables over room engine enums, one for video
 * stream types and one for request actions. A lookup is table[value.ordinal()]: listed constants
 * give 1 upward in the order written, and any others give 0. A NoSuchFieldError for a constant
 * absent at run time is caught and leaves just that slot at 0.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public abstract class StreamActionSwitchMap {
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$VideoStreamType;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction;

    static {
        // Two stream types are listed; any further VideoStreamType reads 0.
        int[] streamTypeMapping = new int[TUIRoomDefine.VideoStreamType.values().length];
        try {
            streamTypeMapping[TUIRoomDefine.VideoStreamType.CAMERA_STREAM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            streamTypeMapping[TUIRoomDefine.VideoStreamType.SCREEN_STREAM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$VideoStreamType = streamTypeMapping;
        // Seven actions are listed, including the three close requests that EngineEnumSwitchMap
        // leaves at 0. REQUEST_TO_OPEN_REMOTE_CAMERA is 3 here but 1 in that table, so a number
        // from one table must not be matched against the other.
        int[] actionMapping = new int[TUIRoomDefine.RequestAction.values().length];
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_TO_CLOSE_REMOTE_MICROPHONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_TO_CLOSE_REMOTE_CAMERA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_TO_CLOSE_REMOTE_SCREEN_SHARE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction = actionMapping;
    }
}
