/*
 * Maps a RoomParticipant to its userID as a function value; the companion holds one reusable
 * instance.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant

class ParticipantUserIdMapper : (RoomParticipant) -> String {
    override fun invoke(participant: RoomParticipant): String = participant.userID

    companion object {
        val instance = ParticipantUserIdMapper()
    }
}
