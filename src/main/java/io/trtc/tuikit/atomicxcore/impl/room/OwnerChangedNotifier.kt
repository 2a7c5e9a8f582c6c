/*
 * Function object that tells a RoomParticipantListener the owner changed, converting both engine
 * user infos to RoomUser on every invoke, new owner first.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class OwnerChangedNotifier(
    private val newOwner: TUIRoomDefine.UserInfo,
    private val oldOwner: TUIRoomDefine.UserInfo
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        listener.onOwnerChanged(RoomInfoConverter.toRoomUser(newOwner), RoomInfoConverter.toRoomUser(oldOwner))
    }
}
