/*
 * Engine callback for one device request of a given type that ties the request's outcome to the
 * store's pending-request table and listener registry. Accept, reject and timeout look up the
 * pending request by device type, remove it and notify listeners with the matching notifier.
 * Cancel and error remove it without any listener event. The completion handler, when present,
 * gets success for every outcome except error.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceRequestCallback(
    private val store: RoomImpl,
    private val deviceType: DeviceType,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.RequestCallback {

    override fun onAccepted(requestID: String, userID: String) {
        // The lookup uses the device type alone; when no entry exists, listeners are not notified
        // but the handler still completes.
        val request = store.requestStore.pendingRequests[deviceType]
        if (request != null) {
            store.requestStore.pendingRequests.remove(deviceType)
            store.listenerRegistry.notify(DeviceRequestApprovedNotifier(request))
        }
        completionHandler?.onSuccess()
    }

    override fun onRejected(requestID: String, userID: String, message: String) {
        val request = store.requestStore.pendingRequests[deviceType]
        if (request != null) {
            store.requestStore.pendingRequests.remove(deviceType)
            store.listenerRegistry.notify(DeviceRequestRejectedNotifier(request))
        }
        completionHandler?.onSuccess()
    }

    override fun onCancelled(requestID: String, userID: String) {
        store.requestStore.pendingRequests.remove(deviceType)
        completionHandler?.onSuccess()
    }

    override fun onTimeout(requestID: String, userID: String) {
        val request = store.requestStore.pendingRequests[deviceType]
        if (request != null) {
            store.requestStore.pendingRequests.remove(deviceType)
            store.listenerRegistry.notify(DeviceRequestTimeoutNotifier(request))
        }
        completionHandler?.onSuccess()
    }

    override fun onError(requestID: String?, userID: String?, error: TUICommonDefine.Error, message: String) {
        store.requestStore.pendingRequests.remove(deviceType)
        // The engine error code and message go straight to the caller, and no listener event
        // follows because the pending entry is already gone.
        completionHandler?.onFailure(error.value, message)
    }
}
