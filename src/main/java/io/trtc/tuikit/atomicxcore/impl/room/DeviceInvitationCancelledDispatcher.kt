package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * Tells a listener a device invitation was cancelled. The device type follows
 * toDeviceRequestInfo's action mapping.
 */
internal class DeviceInvitationCancelledDispatcher(
    private val request: TUIRoomDefine.Request,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceInvitationCancelled(RoomInfoConverter.toDeviceRequestInfo(request))
    }
}
