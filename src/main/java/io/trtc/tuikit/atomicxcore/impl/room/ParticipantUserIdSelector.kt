/*
 * Singleton function object that returns a participant's userID; instance is typed as a plain
 * function, so callers depend only on the function type.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant

internal class ParticipantUserIdSelector private constructor() : (RoomParticipant) -> String {

    companion object {
        private val INSTANCE = ParticipantUserIdSelector()
        val instance: (RoomParticipant) -> String = INSTANCE
    }

    override fun invoke(participant: RoomParticipant): String {
        return participant.userID
    }
}
