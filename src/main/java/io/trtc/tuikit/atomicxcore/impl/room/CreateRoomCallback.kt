/*
 * Chains room creation into joining. When the engine reports the room created, joinRoom gets the
 * same id, the password from the create options and the same handler, so the caller hears one
 * outcome for both steps.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CreateRoomOptions

internal class CreateRoomCallback(
    private val store: RoomStoreImpl,
    private val roomId: String,
    private val options: CreateRoomOptions,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        store.logger.log(0, "createRoom onSuccess")

        // After room is created successfully, join it
        val password = options.password
        store.joinRoom(roomId, password, handler)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "createRoom onError: $error, $message")

        // Creation failures end here: joinRoom is not attempted and the handler, if any, gets the
        // engine error value.
        handler?.onFailure(error.value, message)
    }
}
