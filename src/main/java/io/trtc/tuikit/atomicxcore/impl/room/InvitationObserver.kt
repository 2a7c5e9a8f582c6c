/*
 * Mirrors conference invitations for one room into the store. Added or changed invitations become
 * invited participants in both invitationMap and invitedParticipantsFlow, and removals take them
 * out of both. Events carrying another room ID are ignored.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import kotlinx.coroutines.flow.update

internal class InvitationObserver(
    private val store: RoomImpl,
    private val roomId: String
) : TUIConferenceInvitationManager.Observer() {

    override fun onInvitationAdded(roomID: String, invitation: TUIConferenceInvitationManager.Invitation) {
        if (roomId != roomID) return
        val participant = RoomInfoConverter.toInvitedParticipant(invitation.invitee, invitation.status)
        // A user already in participantMap is in the room, so the invitation is not recorded and
        // the in-room entry stays.
        if (store.participantMap.containsKey(participant.userID)) return

        store.invitationMap[participant.userID] = participant
        store.invitedParticipantsFlow.addOrUpdate(participant, ParticipantUserIdExtractor.instance)
    }

    override fun onInvitationStatusChanged(roomID: String, invitation: TUIConferenceInvitationManager.Invitation) {
        if (roomId != roomID) return
        val participant = RoomInfoConverter.toInvitedParticipant(invitation.invitee, invitation.status)
        if (store.participantMap.containsKey(participant.userID)) return

        store.invitationMap[participant.userID] = participant
        store.invitedParticipantsFlow.addOrUpdate(participant, ParticipantUserIdExtractor.instance)
    }

    override fun onInvitationRemoved(roomID: String, invitation: TUIConferenceInvitationManager.Invitation) {
        if (roomId != roomID) return
        val userId = invitation.invitee.userId
        store.invitationMap.remove(userId)
        // update retries the filter until the state flow's compare-and-set succeeds, so concurrent
        // edits are not lost; an absent user leaves the list unchanged.
        store.invitedParticipantsFlow.update { participants ->
            participants.filter { it.userID != userId }
        }
    }
}
