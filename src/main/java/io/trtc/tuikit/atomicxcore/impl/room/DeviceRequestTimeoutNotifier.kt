/*
 * Function object that tells a RoomParticipantListener a device request timed out; unlike approval
 * and rejection, no target user is passed.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceRequestTimeoutNotifier(
    private val request: TUIRoomDefine.Request
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        val deviceRequestInfo = RoomInfoConverter.toDeviceRequestInfo(request)
        listener.onDeviceRequestTimeout(deviceRequestInfo)
    }
}
