/*
 * Completes a call-engine openMicrophone request by writing microphone status and error into the
 * DeviceStoreImpl flows, then passing the result to the optional handler, which therefore sees the
 * updated store.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogHelper

internal class CallMicrophoneCallback(
    private val store: DeviceStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUICommonDefine.Callback {
    /**
     * The Int code is converted with TUICommonDefine.Error.fromInt only for the DeviceError
     * mapping; the handler gets the raw code, and a null message becomes an empty string.
     */
    override fun onError(code: Int, message: String?) {
        store.logger.log(2, "Response: callEngine openMicrophone failed code=$code, message=$message")
        store.microphoneStatus.value = DeviceStatus.OFF
        store.microphoneError.value = RequestActionOrdinalMap.toDeviceError(TUICommonDefine.Error.fromInt(code))
        completionHandler?.onFailure(code, message ?: "")
    }

    override fun onSuccess() {
        AiLogHelper.log(
            store.logger,
            "Response: callEngine openMicrophone success",
            "message",
            0,
            "Response: callEngine openMicrophone success"
        )
        store.microphoneStatus.value = DeviceStatus.ON
        store.microphoneError.value = DeviceError.NO_ERROR
        completionHandler?.onSuccess()
    }
}
