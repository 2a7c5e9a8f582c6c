/*
 * A reusable callback, typed as a plain () -> Unit, that removes one device type from
 * requestStore.devices in the RoomParticipantStoreImpl it was built with.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Drops the pending request entry for this device type when invoked.
 */
internal class DeviceRequestClearAction(private val repository: RoomParticipantStoreImpl, private val deviceType: DeviceType) : () -> Unit {
    override fun invoke() {
        repository.requestStore.devices.remove(deviceType)
    }
}
