/*
 * Notifies a RoomListener that a room ended, converting the stored conference info to a RoomInfo
 * only when the event is applied.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.room.RoomListener

class RoomEndedEvent(
    private val conferenceInfo: TUIConferenceListManager.ConferenceInfo
) : (RoomListener) -> Unit {

    override fun invoke(listener: RoomListener) {
        listener.onRoomEnded(RoomInfoConverter.toRoomInfo(conferenceInfo))
    }
}
