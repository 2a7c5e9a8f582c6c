/*
 * Reports the all-users microphone disable flag to a RoomParticipantListener, with the room owner
 * read from the store when invoked, not when constructed.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class MicrophoneAllUsersDisabledEvent(
    private val disabled: Boolean,
    private val store: RoomImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onAllDevicesDisabled(DeviceType.MICROPHONE, disabled, store.roomOwner.roomUser)
    }
}
