/*
 * Function object returning a room's roomID, e.g. the key when ConferenceListObserver upserts a
 * scheduled room.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

class RoomIdMapper : (RoomInfo) -> String {
    override fun invoke(roomInfo: RoomInfo): String = roomInfo.roomID

    companion object {
        val instance = RoomIdMapper()
    }
}
