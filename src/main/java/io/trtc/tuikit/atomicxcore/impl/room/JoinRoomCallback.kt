/*
 * Finishes a room join. On success the engine's room info becomes the store's current room with
 * status RUNNING. Every session registered under that room id then gets the info and owner
 * details, an owner-name fetch in its own scope, and a request for the logged-in user's info. The
 * handler hears of success only after these updates are started. On error only logging and the
 * handler run, and no state changes.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import kotlinx.coroutines.launch

internal class JoinRoomCallback(
    private val store: RoomStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.GetRoomInfoCallback {

    override fun onSuccess(tuiRoomInfo: TUIRoomDefine.RoomInfo) {
        store.logger.log(0, "joinRoom onSuccess")

        // Convert to RoomInfo model
        val roomInfo = RoomInfoConverter.toRoomInfoWithStatus(tuiRoomInfo, RoomStatus.RUNNING)

        // Update roomInfoFlow
        store.roomInfoFlow.value = roomInfo

        // Update every session registered for this room
        val sessionManager = RoomSessionManager.instance
        val sessions = sessionManager.roomSessions[roomInfo.roomID]
        // With no sessions for the room the loop is skipped; every registered session must be a
        // RoomImpl or the cast throws.
        sessions?.forEach { (_, session) ->
            val participantStore = session as RoomImpl
            participantStore.roomInfo = roomInfo
            // Owner fields are copied one by one into the session's existing owner user object
            // rather than replacing that object.
            participantStore.roomOwner.roomUser.userID = roomInfo.roomOwner.userID
            participantStore.roomOwner.roomUser.userName = roomInfo.roomOwner.userName
            participantStore.roomOwner.roomUser.avatarURL = roomInfo.roomOwner.avatarURL
            // The name fetch runs asynchronously, so handler.onSuccess below can fire before it
            // finishes.
            participantStore.scope.launch {
                UserNameFetchCoroutine(participantStore, roomInfo.roomOwner).fetch()
            }

            // Query current user info
            val loginUserId = LoginStore.shared.loginState.loginUserInfo.value?.userID
            // With a null or empty logged-in user id, the user-info request is skipped for every
            // session.
            if (!loginUserId.isNullOrEmpty()) {
                participantStore.roomEngine.getUserInfo(loginUserId, UserInfoCallback(participantStore))
            }
        }

        // Notify completion
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "joinRoom onError: $error, $message")

        handler?.onFailure(error.value, message)
    }
}
