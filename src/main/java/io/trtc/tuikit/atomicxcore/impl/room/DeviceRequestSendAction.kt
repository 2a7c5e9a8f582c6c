/*
 * Deferred no-argument action that sends a deviceType request for userId through the request store
 * when invoked.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceRequestSendAction(
    private val store: RoomImpl,
    private val deviceType: DeviceType,
    private val userId: String
) : () -> Unit {
    override fun invoke() {
        store.requestStore.sendRequest(deviceType, userId)
    }
}
