/*
 * Applies a message-disable change for one user id to a RoomParticipantListener, with the owner's
 * store supplying the room engine passed along.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class UserMessageDisabledEvent(
    private val owner: RoomParticipantStoreImpl,
    private val userId: String,
    private val disabled: Boolean
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        // Only notify when the affected user is the local user.
        if (TUIRoomEngine.getSelfInfo().userId == userId) {
            // The id comparison above is exact and case-sensitive, and the self info is read again
            // on every invoke rather than once.
            listener.onUserMessageDisabled(disabled, owner.store.roomEngine)
        }
    }
}
