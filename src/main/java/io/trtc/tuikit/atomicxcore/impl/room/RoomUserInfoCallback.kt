/*
 * Turns the engine's single-user lookup into a suspending result that holds only the user's name
 * card.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class RoomUserInfoCallback(
    private val continuation: CancellableContinuation<String>,
    private val manager: RoomImpl
) : TUIRoomDefine.GetUserInfoCallback {
    override fun onSuccess(userInfo: TUIRoomDefine.UserInfo) {
        continuation.resume(userInfo.nameCard)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        manager.logger.error("getRoomUser onError: $error, $message")
        // Failures are logged and then resumed with an empty string rather than an exception, so
        // the caller's coroutine continues normally.
        continuation.resume("")
    }
}
