/*
 * Keeps the room store in step with scheduled-conference callbacks from TUIConferenceListManager.
 * Callbacks match the engine's conference by its room ID and change one or both of two shared
 * states on store: the participants list of scheduled rooms and roomInfoFlow, which holds the
 * current room. The current room is changed only when its roomID equals the callback's room ID.
 * Scheduling and cancellation are also announced through store.listenerRegistry after the list has
 * been changed, while an imminent start is only announced and changes no state.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus

import kotlinx.coroutines.flow.update

class ConferenceListObserver(private val store: RoomStoreImpl) : TUIConferenceListManager.Observer() {

    override fun onConferenceScheduled(conferenceInfo: TUIConferenceListManager.ConferenceInfo) {
        val newRoom = RoomInfoConverter.toRoomInfo(conferenceInfo)
        // The upsert is keyed by the room's roomID, which RoomIdMapper reads from the converted
        // RoomInfo, and the event is sent only after the list holds the new room.
        store.participants.upsertBy(newRoom, RoomIdMapper.instance)
        store.listenerRegistry.notifyEvent(AddedToScheduledRoomEvent(newRoom))
    }

    override fun onConferenceDidCancelled(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        reason: TUIConferenceListManager.ConferenceCancelReason,
        operateUser: TUIRoomDefine.UserInfo,
    ) {
        val roomId = conferenceInfo.basicRoomInfo.roomId
        // Example: if the current roomID is "r1", cancelling "r1" by an admin takes the first
        // branch below, while cancelling "r2" by an admin takes the second.
        val isCurrentRoom = store.roomInfoFlow.value.roomID == roomId

        // The cancelled room leaves the list for every reason and in every branch, before any
        // event is sent.
        store.participants.update { participants -> participants.filter { it.roomID != roomId } }

        when {
            // The room the user is in was cancelled: reset the current room and release its session.
            isCurrentRoom && reason == TUIConferenceListManager.ConferenceCancelReason.CANCELLED_BY_ADMIN -> {
                // The reset comes before notifyEvent is called, so roomInfoFlow already holds a
                // default RoomInfo by then, and the session is released last.
                store.roomInfoFlow.value = RoomInfo()
                store.listenerRegistry.notifyEvent(RoomEndedEvent(conferenceInfo))
                RoomSessionHub.lazyInstance.releaseRoomSilently(roomId)
            }

            !isCurrentRoom && reason == TUIConferenceListManager.ConferenceCancelReason.CANCELLED_BY_ADMIN ->
                store.listenerRegistry.notifyEvent(ScheduledRoomCancelledEvent(conferenceInfo, operateUser))

            // Only a room that is not current is announced for this reason; the current room with
            // this reason, or any other reason, gets only the list change above.
            !isCurrentRoom && reason == TUIConferenceListManager.ConferenceCancelReason.REMOVED_FROM_ATTENDEES ->
                store.listenerRegistry.notifyEvent(RemovedFromScheduledRoomEvent(conferenceInfo, operateUser))
        }
    }

    override fun onConferenceInfoChanged(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        modifyFlagList: MutableList<TUIConferenceListManager.ConferenceModifyFlag>,
    ) {
        val newRoom = RoomInfoConverter.toRoomInfo(conferenceInfo)
        val updatedRoom = newRoom.copy(
            roomName = if (modifyFlagList.contains(TUIConferenceListManager.ConferenceModifyFlag.ROOM_NAME)) {
                newRoom.roomName
            } else {
                newRoom.roomName
            },
            scheduledStartTime = if (modifyFlagList.contains(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_START_TIME)) {
                newRoom.scheduledStartTime
            } else {
                newRoom.scheduledStartTime
            },
            scheduledEndTime = if (modifyFlagList.contains(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_END_TIME)) {
                newRoom.scheduledEndTime
            } else {
                newRoom.scheduledEndTime
            },
        )

        // The current room is replaced as a whole by the converted conference only when the IDs
        // match, while the list entry is passed to updateBy with RoomIdExtractor either way.
        if (updatedRoom.roomID == store.roomInfoFlow.value.roomID) {
            store.roomInfoFlow.update { updatedRoom }
        }
        store.participants.updateBy(updatedRoom, RoomIdExtractor)
    }

    override fun onConferenceStatusUpdated(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        status: TUIConferenceListManager.ConferenceStatus,
    ) {
        // Only RUNNING maps to RoomStatus.RUNNING; any other engine status becomes SCHEDULED.
        val newStatus = when (status) {
            TUIConferenceListManager.ConferenceStatus.RUNNING -> RoomStatus.RUNNING
            else -> RoomStatus.SCHEDULED
        }

        // The new status goes to the list entry with the matching room ID and, when it is the
        // current room, to roomInfoFlow as well; every other room is returned unchanged.
        store.participants.update { participants ->
            participants.map {
                if (it.roomID == conferenceInfo.basicRoomInfo.roomId) it.copy(roomStatus = newStatus) else it
            }
        }
        store.roomInfoFlow.update { roomInfo ->
            if (roomInfo.roomID == conferenceInfo.basicRoomInfo.roomId) {
                roomInfo.copy(roomStatus = newStatus)
            } else {
                roomInfo
            }
        }
    }

    override fun onConferenceOwnerChanged(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        newOwner: TUIRoomDefine.UserInfo,
        oldOwner: TUIRoomDefine.UserInfo,
    ) {
        // Only the current room's owner changes here; the scheduled-room list is left as it is.
        store.roomInfoFlow.update { roomInfo ->
            if (roomInfo.roomID == conferenceInfo.basicRoomInfo.roomId) {
                roomInfo.copy(roomOwner = RoomInfoConverter.toRoomUser(newOwner))
            } else {
                roomInfo
            }
        }
    }

    override fun onScheduleAttendeesUpdated(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        leftUsers: MutableList<TUIRoomDefine.UserInfo>,
        joinedUsers: MutableList<TUIRoomDefine.UserInfo>,
    ) {
        // Example: attendees [a, b] with leftUsers [b] and joinedUsers [c]: b is filtered out
        // first, then [a] and [c] are combined by store.mergeParticipants.
        val leftUserIds = leftUsers.map { it.userId }.toSet()
        val newUsers = joinedUsers.map { RoomInfoConverter.toRoomUser(it) }

        // The same filter-then-merge runs on the matching list entry and on the current room, so
        // both get the same attendee change.
        store.participants.update { participants ->
            participants.map { participant ->
                if (participant.roomID == conferenceInfo.basicRoomInfo.roomId) {
                    participant.copy(scheduleAttendees = store.mergeParticipants(participant.scheduleAttendees.filterNot { it.userID in leftUserIds }, newUsers))
                } else {
                    participant
                }
            }
        }
        store.roomInfoFlow.update { roomInfo ->
            if (roomInfo.roomID == conferenceInfo.basicRoomInfo.roomId) {
                roomInfo.copy(scheduleAttendees = store.mergeParticipants(roomInfo.scheduleAttendees.filterNot { it.userID in leftUserIds }, newUsers))
            } else {
                roomInfo
            }
        }
    }

    override fun onConferenceWillStart(conferenceInfo: TUIConferenceListManager.ConferenceInfo) {
        // The conversion only feeds the event; neither the list nor roomInfoFlow is changed when a
        // conference is about to start.
        val willStartRoom = RoomInfoConverter.toRoomInfo(conferenceInfo)
        store.listenerRegistry.notifyEvent(ScheduledRoomStartingNotifier(willStartRoom))
    }
}
