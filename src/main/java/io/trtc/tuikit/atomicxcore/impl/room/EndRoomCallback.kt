/*
 * Completes an engine call that ends the room. On success it clears the session for the current
 * room id, resets the store's RoomInfo and then tells the optional handler. On failure it logs the
 * error and forwards the engine's error code and message.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

internal class EndRoomCallback(
    private val store: RoomStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        store.logger.log(0, "leaveRoom onSuccess")

        // Clear room data via RoomSessionManager
        val roomId = store.roomInfoFlow.value.roomID
        // The id is read before roomInfoFlow is reset; swapping the two steps would pass the id of
        // the new, empty RoomInfo instead.
        RoomSessionManager.instance.clearRoom(roomId)

        // Reset room info
        store.roomInfoFlow.value = RoomInfo()

        // Notify completion
        handler?.onSuccess()
    }

    /**
     * On failure local room state is kept, since the room was not left.
     */
    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "leaveRoom onError: $error, $message")

        handler?.onFailure(error.value, message)
    }
}
