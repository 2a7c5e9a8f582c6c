/*
 * Carries the engine's kick-out reason and message as a function on a listener, so one event can
 * be applied to any number of registered listeners. Each call maps the engine reason to the public
 * reason enum and forwards it with the message unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.KickedOutOfRoomReason
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class KickedOutOfRoomEvent(
    private val reason: TUIRoomDefine.KickedOutOfRoomReason,
    private val message: String,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // The when has no else branch, so it must cover every engine reason. A network disconnect,
        // for example, is reported as CONNECTION_TIMEOUT.
        val kickedReason = when (reason) {
            TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN ->
                KickedOutOfRoomReason.KICKED_BY_ADMIN
            TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE ->
                KickedOutOfRoomReason.REPLACED_BY_ANOTHER_DEVICE
            TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER ->
                KickedOutOfRoomReason.KICKED_BY_SERVER
            TUIRoomDefine.KickedOutOfRoomReason.NETWORK_DISCONNECTED ->
                KickedOutOfRoomReason.CONNECTION_TIMEOUT
            TUIRoomDefine.KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE ->
                KickedOutOfRoomReason.INVALID_STATUS_ON_RECONNECT
            TUIRoomDefine.KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT ->
                KickedOutOfRoomReason.ROOM_LIMIT_EXCEEDED
        }
        listener.onKickedFromRoom(kickedReason, message)
    }
}
