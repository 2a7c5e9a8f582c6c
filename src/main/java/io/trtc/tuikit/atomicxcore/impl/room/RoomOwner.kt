/*
 * Owner holder with empty defaults; only nameCard can be reassigned.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomUser

internal data class RoomOwner(
    val roomUser: RoomUser = RoomUser(),
    var nameCard: String = ""
)
