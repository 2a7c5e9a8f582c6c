/*
 * Turns a TUIRoomDefine.Request into a participant-device-closed notification whose device type is
 * always screen share.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class ScreenShareClosedEvent(
    private val request: TUIRoomDefine.Request
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        // Only the request's sender is forwarded; no other field of the request reaches the
        // listener.
        listener.onParticipantDeviceClosed(DeviceType.SCREEN_SHARE, RoomInfoConverter.toRoomUser(request.fromUser))
    }
}
