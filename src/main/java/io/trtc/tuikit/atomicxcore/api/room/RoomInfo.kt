/*
 * Carries a room's identity, owner, schedule, attendees, optional password and room-wide disable
 * flags, with a default on every field, so RoomInfo() gives an empty room in SCHEDULED status.
 */
package io.trtc.tuikit.atomicxcore.api.room

/**
 * Only roomStatus is a var, so it can change in place.
 */
data class RoomInfo(
    val roomID: String = "",
    val roomName: String = "",
    val roomOwner: RoomUser = RoomUser(),
    val participantCount: Int = 0,
    val createTime: Long = 0L,
    var roomStatus: RoomStatus = RoomStatus.SCHEDULED,
    val scheduledStartTime: Long = 0L,
    val scheduledEndTime: Long = 0L,
    val startReminderInSeconds: Int = 0,
    val scheduleAttendees: List<RoomUser> = listOf(),
    val password: String? = null,
    val isAllMicrophoneDisabled: Boolean = false,
    val isAllCameraDisabled: Boolean = false,
    val isAllMessageDisabled: Boolean = false,
    val isAllScreenShareDisabled: Boolean = false
)
