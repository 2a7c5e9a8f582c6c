/*
 * Adapts the engine's user-list callback to a coroutine continuation, so a suspended caller
 * receives either the result or a thrown exception.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class FetchUserListCallback(
    private val continuation: Continuation<TUIRoomDefine.UserListResult>,
    private val manager: RoomImpl
) : TUIRoomDefine.GetUserListCallback {
    override fun onError(error: TUICommonDefine.Error, message: String) {
        manager.logger.error("fetchUserList, onError error:$error,message:$message")
        // The engine error's numeric value becomes the RoomException code, so callers can match on
        // that code while the message is kept alongside it.
        continuation.resumeWithException(RoomException(error.value, message))
    }

    override fun onSuccess(result: TUIRoomDefine.UserListResult) {
        continuation.resume(result)
    }
}
