/*
 * Function object that maps a RoomInfo to its roomID, usable wherever a key-selector lambda is
 * expected.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

internal object RoomIdExtractor : (RoomInfo) -> String {
    override fun invoke(roomInfo: RoomInfo): String = roomInfo.roomID
}
