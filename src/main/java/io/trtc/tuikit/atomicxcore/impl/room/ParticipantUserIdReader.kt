/*
 * Reads a participant's userID when invoked; the companion's instance lets callers share one
 * object.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant

class ParticipantUserIdReader : (RoomParticipant) -> String {
    override fun invoke(participant: RoomParticipant): String = participant.userID

    companion object {
        val instance = ParticipantUserIdReader()
    }
}
