/*
 * Wraps a room info as a function value that, when invoked on a listener, tells it the scheduled
 * room starts soon.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListener

class ScheduledRoomStartingNotifier(
    private val roomInfo: RoomInfo
) : (RoomListener) -> Unit {
    override fun invoke(listener: RoomListener) {
        listener.onScheduledRoomStartingSoon(roomInfo)
    }
}
