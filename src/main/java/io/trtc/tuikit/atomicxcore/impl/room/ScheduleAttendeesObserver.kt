/*
 * Follows conference-list events for one room: owner changes are forwarded to listeners, and
 * scheduled-attendee updates keep scheduledMap and invitedParticipantsFlow in step. Events for
 * other room IDs are dropped. Precedence runs in-room, then invited, then scheduled, so this
 * observer never writes a scheduled entry over either of the other two.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStatus
import kotlinx.coroutines.flow.update

internal class ScheduleAttendeesObserver(
    private val store: RoomImpl,
    private val roomId: String
) : TUIConferenceListManager.Observer() {

    override fun onConferenceOwnerChanged(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        newOwner: TUIRoomDefine.UserInfo,
        oldOwner: TUIRoomDefine.UserInfo
    ) {
        if (roomId != conferenceInfo.basicRoomInfo.roomId) return
        store.listenerRegistry.notify(OwnerChangedNotifier(newOwner, oldOwner))
    }

    override fun onScheduleAttendeesUpdated(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        leftUsers: List<TUIRoomDefine.UserInfo?>,
        joinedUsers: List<TUIRoomDefine.UserInfo?>
    ) {
        if (roomId != conferenceInfo.basicRoomInfo.roomId) return

        for (user in leftUsers) {
            // A null entry throws here through the non-null assertion; the user leaves
            // scheduledMap before the invitation check, so it is forgotten either way.
            val userId = user!!.userId
            store.scheduledMap.remove(userId)
            // A pending invitation keeps its entry in the flow.
            if (store.invitationMap.containsKey(userId)) continue
            store.invitedParticipantsFlow.update { participants ->
                participants.filter { it.userID != userId }
            }
        }
        for (user in joinedUsers) {
            val participant = RoomInfoConverter.toParticipant(user!!, RoomParticipantStatus.SCHEDULED)
            // Example: an already invited user B is skipped and keeps their invitation status in
            // the flow, while a user C who is neither invited nor in the room is recorded as
            // SCHEDULED in both scheduledMap and the flow.
            if (store.participantMap.containsKey(participant.userID)) continue
            if (store.invitationMap.containsKey(participant.userID)) continue
            store.scheduledMap[participant.userID] = participant
            store.invitedParticipantsFlow.addOrUpdate(participant, ParticipantUserIdMapper.instance)
        }
    }
}
