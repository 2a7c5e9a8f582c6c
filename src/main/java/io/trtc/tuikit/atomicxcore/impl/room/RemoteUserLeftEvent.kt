/*
 * Wraps an engine user as a listener callback. Each call converts the user to a RoomUser and
 * reports that they left.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class RemoteUserLeftEvent(
    val userInfo: TUIRoomDefine.UserInfo,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onParticipantLeft(RoomInfoConverter.toRoomUser(userInfo))
    }
}
