package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * Tells a listener a device request was cancelled. The device type follows toDeviceRequestInfo, so
 * unknown actions become MICROPHONE.
 */
internal class DeviceRequestCancelledDispatcher(
    private val request: TUIRoomDefine.Request,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestCancelled(RoomInfoConverter.toDeviceRequestInfo(request))
    }
}
