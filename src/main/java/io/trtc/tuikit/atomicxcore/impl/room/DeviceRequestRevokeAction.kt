/*
 * Deferred no-argument action that revokes userId's request for deviceType through the request
 * store when invoked.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceRequestRevokeAction(
    private val store: RoomImpl,
    private val userId: String,
    private val deviceType: DeviceType
) : () -> Unit {
    override fun invoke() {
        store.requestStore.revokeRequest(userId, deviceType)
    }
}
