/*
 * Forwards the room engine's openLocalCamera result for a camera test to the optional handler,
 * logging both outcomes.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogHelper

internal class CameraTestCallback(
    private val store: DeviceStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    /**
     * Unlike RoomCameraOpenCallback, neither branch writes the store's camera status, error or
     * facing, so a camera test leaves that state unchanged; error.value becomes the failure code.
     */
    override fun onError(error: TUICommonDefine.Error, message: String?) {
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
        completionHandler?.onSuccess()
    }
}
