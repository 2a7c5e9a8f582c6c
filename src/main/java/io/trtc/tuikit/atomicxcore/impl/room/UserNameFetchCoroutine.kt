/*
 * Suspends on the engine's getUserInfo until RoomUserInfoCallback resumes it with a name card,
 * then sets that card on the session's room owner, read before suspending, only when the owner is
 * this user.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomUser

import kotlinx.coroutines.suspendCancellableCoroutine

class UserNameFetchCoroutine(
    private val session: RoomImpl,
    private val user: RoomUser,
) {

    suspend fun fetch() {
        val roomOwner = session.roomOwner
        val nameCard = suspendCancellableCoroutine<String> { continuation ->
            session.roomEngine.getUserInfo(user.userID, RoomUserInfoCallback(continuation, session))
        }
        if (roomOwner.roomUser.userID == user.userID) {
            roomOwner.nameCard = nameCard
        }
    }
}
