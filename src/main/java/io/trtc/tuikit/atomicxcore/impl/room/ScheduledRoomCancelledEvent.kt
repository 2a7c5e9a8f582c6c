/*
 * Carries a cancelled conference's info and a user's info; applying it to a RoomListener converts
 * both with RoomInfoConverter and calls onScheduledRoomCancelled.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomListener

class ScheduledRoomCancelledEvent(
    private val conferenceInfo: TUIConferenceListManager.ConferenceInfo,
    private val userInfo: TUIRoomDefine.UserInfo
) : (RoomListener) -> Unit {

    override fun invoke(listener: RoomListener) {
        // Room info is passed first and the user second, the same argument order as the removal
        // event.
        listener.onScheduledRoomCancelled(
            RoomInfoConverter.toRoomInfo(conferenceInfo),
            RoomInfoConverter.toRoomUser(userInfo)
        )
    }
}
