/*
 * Completes a room-engine openLocalMicrophone request: the store's microphone status and error are
 * updated first, then the optional handler gets the outcome, so it observes the new state.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogHelper

internal class RoomMicrophoneOpenCallback(
    private val store: DeviceStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    /**
     * The engine error is already typed, so it maps straight to a DeviceError, while error.value
     * becomes the handler code; a null message becomes an empty string.
     */
    override fun onError(error: TUICommonDefine.Error, message: String?) {
        store.logger.log(2, "roomEngine openLocalMicrophone fail, error: $error, message: $message")
        store.microphoneStatus.value = DeviceStatus.OFF
        store.microphoneError.value = RequestActionOrdinalMap.toDeviceError(error)
        completionHandler?.onFailure(error.value, message ?: "")
    }

    override fun onSuccess() {
        AiLogHelper.log(
            store.logger,
            "roomEngine openLocalMicrophone success",
            "message",
            0,
            "roomEngine openLocalMicrophone success"
        )
        // Success clears any error left by an earlier failed open.
        store.microphoneStatus.value = DeviceStatus.ON
        store.microphoneError.value = DeviceError.NO_ERROR
        completionHandler?.onSuccess()
    }
}
