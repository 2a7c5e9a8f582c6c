/*
 * Completes a room leave. On success the sessions for the current room id are cleared, the store's
 * room info is reset to an empty RoomInfo, and the handler is notified.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

internal class LeaveRoomCallback(
    private val store: RoomStoreImpl,
    private val callback: CompletionHandler?,
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        store.logger.info("leaveRoom onSuccess")
        // The room id must be read here, before roomInfoFlow is reset on the next line, or
        // clearRoom would get the empty info's id.
        RoomSessionManagerProvider.getInstance().clearRoom(store.roomInfoFlow.value.roomID)
        store.roomInfoFlow.value = RoomInfo()
        callback?.onSuccess()
    }

    /**
     * On failure the room info and room sessions are left as they were.
     */
    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.error("leaveRoom onError: $error, $message")
        callback?.onFailure(error.value, message)
    }
}
