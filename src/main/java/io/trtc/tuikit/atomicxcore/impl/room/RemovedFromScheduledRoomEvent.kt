/*
 * Holds engine-level conference and user objects, and when applied to a RoomListener, converts
 * both through RoomInfoConverter before calling onRemovedFromScheduledRoom.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomListener

class RemovedFromScheduledRoomEvent(
    private val conferenceInfo: TUIConferenceListManager.ConferenceInfo,
    private val userInfo: TUIRoomDefine.UserInfo
) : (RoomListener) -> Unit {

    override fun invoke(listener: RoomListener) {
        // Conversion happens inside invoke, so it is repeated once for every listener the event is
        // applied to.
        listener.onRemovedFromScheduledRoom(
            RoomInfoConverter.toRoomInfo(conferenceInfo),
            RoomInfoConverter.toRoomUser(userInfo)
        )
    }
}
