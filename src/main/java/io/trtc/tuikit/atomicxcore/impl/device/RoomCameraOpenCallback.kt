/*
 * Completes a room-engine openLocalCamera request from DeviceStoreImpl.openLocalCamera by writing
 * camera status, error and facing into the store, then forwarding the result to the optional
 * handler.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogHelper

internal class RoomCameraOpenCallback(
    private val store: DeviceStoreImpl,
    private val isFront: Boolean,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    /**
     * Failure turns status OFF, maps the engine error to a DeviceError and passes error.value as
     * the handler's code; a null message becomes an empty string.
     */
    override fun onError(error: TUICommonDefine.Error, message: String?) {
        store.cameraStatus.value = DeviceStatus.OFF
        store.cameraError.value = RequestActionOrdinalMap.toDeviceError(error)
        store.logger.log(2, "roomEngine openLocalCamera fail, error: $error, message: $message")
        completionHandler?.onFailure(error.value, message ?: "")
    }

    override fun onSuccess() {
        AiLogHelper.log(
            store.logger,
            "roomEngine openLocalCamera success",
            "message",
            0,
            "roomEngine openLocalCamera success"
        )
        store.cameraStatus.value = DeviceStatus.ON
        store.cameraError.value = DeviceError.NO_ERROR
        // The requested facing is kept in the callback because the store's cameraFront changes
        // only on success; a failed open leaves the previous facing.
        store.cameraFront.value = isFront
        completionHandler?.onSuccess()
    }
}
