/*
 * Delivers an all-messages-disabled change to one RoomParticipantListener each time it is invoked.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class AllMessagesDisabledEvent(
    private val disabled: Boolean,
    private val owner: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        // The room engine is read from the owner's store at delivery time, not when the event is
        // built.
        listener.onAllMessagesDisabled(disabled, owner.store.roomEngine)
    }
}
