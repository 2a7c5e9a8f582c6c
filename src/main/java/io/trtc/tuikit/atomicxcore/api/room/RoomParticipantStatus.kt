/*
 * Maps integer status codes to participant call states; codes not in the table fall back to
 * SCHEDULED.
 */
package io.trtc.tuikit.atomicxcore.api.room

import kotlin.jvm.JvmStatic

enum class RoomParticipantStatus(val value: Int) {
    SCHEDULED(0),
    IN_CALLING(1),
    CALL_TIMEOUT(2),
    CALL_REJECTED(3),
    IN_ROOM(4);

    companion object {
        private val valueMap = values().associateBy { it.value }
        
        @JvmStatic
        fun parse(value: Int): RoomParticipantStatus {
            // An unknown code such as 9 yields SCHEDULED instead of throwing.
            return valueMap[value] ?: SCHEDULED
        }
    }
}
