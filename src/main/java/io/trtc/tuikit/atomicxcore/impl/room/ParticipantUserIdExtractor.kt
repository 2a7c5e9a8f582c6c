/*
 * Function object that returns a participant's userID, with one shared instance kept in the
 * companion.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant

class ParticipantUserIdExtractor : (RoomParticipant) -> String {
    override fun invoke(participant: RoomParticipant): String = participant.userID

    companion object {
        val instance = ParticipantUserIdExtractor()
    }
}
