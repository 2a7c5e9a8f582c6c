/*
 * Wraps a RoomInfo as a function that, when applied to a RoomListener, calls
 * onAddedToScheduledRoom with it.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListener

class AddedToScheduledRoomEvent(
    private val roomInfo: RoomInfo
) : (RoomListener) -> Unit {

    override fun invoke(listener: RoomListener) {
        listener.onAddedToScheduledRoom(roomInfo)
    }
}
