package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Deferred action that hands this user's device request to requestStore.
 */
class DeviceTypeApplyAction(
    private val session: RoomImpl,
    private val userId: String,
    private val deviceType: DeviceType,
) : () -> Unit {

    override fun invoke() {
        session.requestStore.handleDeviceRequest(userId, deviceType)
    }
}
