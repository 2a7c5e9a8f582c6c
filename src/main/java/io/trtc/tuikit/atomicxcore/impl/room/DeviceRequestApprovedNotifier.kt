/*
 * Function object that tells a RoomParticipantListener a device request was approved, converting
 * the stored engine request and its target user again on every invoke.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceRequestApprovedNotifier(
    private val request: TUIRoomDefine.Request
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        val deviceRequestInfo = RoomInfoConverter.toDeviceRequestInfo(request)
        listener.onDeviceRequestApproved(deviceRequestInfo, RoomInfoConverter.toRoomUser(request.toUser))
    }
}
