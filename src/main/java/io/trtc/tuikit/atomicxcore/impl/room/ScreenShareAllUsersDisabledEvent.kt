/*
 * An event applied to each RoomParticipantListener: it reports the screen-share device type with
 * the given disabled flag for all users, and passes along the owner's room engine.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class ScreenShareAllUsersDisabledEvent(
    private val disabled: Boolean,
    private val owner: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        // The engine is read from owner's store at dispatch, not at construction.
        listener.onAllDevicesDisabled(DeviceType.SCREEN_SHARE, disabled, owner.store.roomEngine)
    }
}
