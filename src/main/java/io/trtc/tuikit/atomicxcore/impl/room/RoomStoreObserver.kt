/*
 * Translates room engine callbacks into updates of the RoomImpl state and notifications to its
 * listener registry. Each override either changes the store's participant map, state flows or
 * request store and then notifies listeners with an event object, or only forwards an event.
 * Participant changes keep participantMap and the participant list flows in step. Camera and
 * microphone requests are kept in requestStore, either through its add and remove methods or, for
 * OPEN_REMOTE actions, directly in its per-user userDeviceRequests map. Network quality and voice
 * volume snapshots replace whole maps in their flows.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.ChangeReason
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.KickedOutOfRoomReason
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.Request
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.RequestAction
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.UserInfo
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.UserInfoModifyFlag
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.VideoStreamType
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomUser

import kotlinx.coroutines.flow.update

/**
 * Room observer implementation for handling room-related events
 */
class RoomStoreObserver(private val roomStore: RoomImpl) : TUIRoomObserver() {

    /**
     * Room-wide switches like this one only raise an event carrying the new flag and the store; no
     * store state is written in these handlers.
     */
    override fun onAllUserCameraDisableChanged(roomId: String, isDisable: Boolean) {
        roomStore.listenerRegistry.notifyListeners(CameraAllUsersDisabledEvent(isDisable, roomStore))
    }

    override fun onAllUserMicrophoneDisableChanged(roomId: String, isDisable: Boolean) {
        roomStore.listenerRegistry.notifyListeners(MicrophoneAllUsersDisabledEvent(isDisable, roomStore))
    }

    override fun onKickedOutOfRoom(roomId: String, reason: KickedOutOfRoomReason, message: String) {
        // Listeners are notified first, and only then is the room cleared from the session
        // manager, so handlers receive the event before that cleanup.
        roomStore.listenerRegistry.notifyListeners(KickedOutOfRoomEvent(reason, message))
        RoomSessionManager.instance.clearRoom(roomId)
    }

    override fun onRemoteUserEnterRoom(roomId: String, userInfo: UserInfo) {
        // The joining user is written to the store with IN_ROOM status before the arrival event is
        // sent.
        roomStore.addOrUpdateParticipant(userInfo.toParticipant(RoomParticipantStatus.IN_ROOM))
        roomStore.listenerRegistry.notifyListeners(RemoteUserEnteredEvent(userInfo))
    }

    override fun onRemoteUserLeaveRoom(roomId: String, userInfo: UserInfo) {
        val id = userInfo.userId
        // Removal covers the map and both list flows so none keeps a stale entry; filter leaves a
        // list unchanged if the user was not in it.
        roomStore.participantMap.remove(id)
        roomStore.participantsFlow.update { list -> list.filter { it.userID != id } }
        roomStore.cameraParticipantsFlow.update { list -> list.filter { it.userID != id } }
        // The screen-share slot is cleared only when the leaving user holds it; e.g. if u2 leaves
        // while u1 is sharing, the flow keeps u1.
        if (roomStore.screenShareParticipantFlow.value?.userID == id) {
            roomStore.screenShareParticipantFlow.value = null
        }
        roomStore.listenerRegistry.notifyListeners(RemoteUserLeftEvent(userInfo))
    }

    override fun onRequestCancelled(request: Request, operateUser: UserInfo) {
        // REQUEST_TO_OPEN actions were stored through addRequest keyed by device, so they are
        // removed with removeRequest. OPEN_REMOTE actions were recorded per user in
        // userDeviceRequests, so removeRequestForUser is used. Both kinds send the same cancelled
        // event for their device.
        when (request.requestAction) {
            RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA -> {
                roomStore.requestStore.removeRequest(DeviceType.CAMERA, request.fromUser.userId)
                roomStore.listenerRegistry.notifyListeners(CameraRequestCancelledEvent(request))
            }
            RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE -> {
                roomStore.requestStore.removeRequest(DeviceType.MICROPHONE, request.fromUser.userId)
                roomStore.listenerRegistry.notifyListeners(MicrophoneRequestCancelledEvent(request))
            }
            RequestAction.OPEN_REMOTE_CAMERA -> {
                roomStore.requestStore.removeRequestForUser(request.fromUser.userId, DeviceType.CAMERA)
                roomStore.listenerRegistry.notifyListeners(CameraRequestCancelledEvent(request))
            }
            RequestAction.OPEN_REMOTE_MICROPHONE -> {
                roomStore.requestStore.removeRequestForUser(request.fromUser.userId, DeviceType.MICROPHONE)
                roomStore.listenerRegistry.notifyListeners(MicrophoneRequestCancelledEvent(request))
            }
            else -> {
                // No handler for other request actions
            }
        }
    }

    override fun onRequestProcessed(request: Request, operateUser: UserInfo) {
        // Only the two REQUEST_TO_OPEN actions drop their stored entry and notify, with
        // operateUser included in the event; every other action is ignored.
        when (request.requestAction) {
            RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA -> {
                roomStore.requestStore.removeRequest(DeviceType.CAMERA, request.fromUser.userId)
                roomStore.listenerRegistry.notifyListeners(
                    CameraRequestProcessedEvent(request, operateUser)
                )
            }
            RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE -> {
                roomStore.requestStore.removeRequest(DeviceType.MICROPHONE, request.fromUser.userId)
                roomStore.listenerRegistry.notifyListeners(
                    MicrophoneRequestProcessedEvent(request, operateUser)
                )
            }
            else -> {
                // No handler for other request actions
            }
        }
    }

    override fun onRequestReceived(request: Request) {
        when (request.requestAction) {
            RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA -> {
                roomStore.requestStore.addRequest(DeviceType.CAMERA, request)
                roomStore.listenerRegistry.notifyListeners(CameraRequestReceivedEvent(request))
            }
            RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE -> {
                roomStore.requestStore.addRequest(DeviceType.MICROPHONE, request)
                roomStore.listenerRegistry.notifyListeners(MicrophoneRequestReceivedEvent(request))
            }
            RequestAction.OPEN_REMOTE_CAMERA -> {
                // Record the pending request under the requesting user
                val userId = request.fromUser.userId
                // The per-user entry is rebuilt rather than mutated: the existing device map is
                // copied, the camera slot is set, and a new UserDeviceRequests is stored. E.g. u1
                // holding {MICROPHONE: m} becomes {MICROPHONE: m, CAMERA: c}, and a second camera
                // request from u1 replaces c.
                val userRequests = roomStore.requestStore.userDeviceRequests[userId]
                    ?: UserDeviceRequests(userId, emptyMap())
                val deviceRequests = userRequests.deviceRequests.toMutableMap()
                deviceRequests[DeviceType.CAMERA] = request
                roomStore.requestStore.userDeviceRequests[userId] =
                    UserDeviceRequests(userRequests.userId, deviceRequests)
                roomStore.listenerRegistry.notifyListeners(CameraRequestPendingEvent(request))
            }
            RequestAction.OPEN_REMOTE_MICROPHONE -> {
                // Record the pending request under the requesting user
                val userId = request.fromUser.userId
                // Same per-user rebuild as the camera branch, setting only the microphone slot so
                // any pending camera request for this user survives.
                val userRequests = roomStore.requestStore.userDeviceRequests[userId]
                    ?: UserDeviceRequests(userId, emptyMap())
                val deviceRequests = userRequests.deviceRequests.toMutableMap()
                deviceRequests[DeviceType.MICROPHONE] = request
                roomStore.requestStore.userDeviceRequests[userId] =
                    UserDeviceRequests(userRequests.userId, deviceRequests)
                roomStore.listenerRegistry.notifyListeners(MicrophoneRequestPendingEvent(request))
            }
            // The seat-related and UNKNOWN actions only forward an event; nothing is stored for
            // them.
            RequestAction.REQUEST_TO_TAKE_SEAT -> {
                roomStore.listenerRegistry.notifyListeners(RequestActionEvent(request))
            }
            RequestAction.INVITE_TO_TAKE_SEAT -> {
                roomStore.listenerRegistry.notifyListeners(ScreenShareRequestEvent(request))
            }
            RequestAction.UNKNOWN -> {
                roomStore.listenerRegistry.notifyListeners(RoomRequestTimeoutEvent(request))
            }
        }
    }

    override fun onScreenShareForAllUserDisableChanged(roomId: String, isDisable: Boolean) {
        roomStore.listenerRegistry.notifyListeners(ScreenShareAllUsersDisabledEvent(isDisable, roomStore))
    }

    override fun onSendMessageForAllUserDisableChanged(roomId: String, isDisable: Boolean) {
        roomStore.listenerRegistry.notifyListeners(AllMessagesDisabledEvent(isDisable, roomStore))
    }

    override fun onSendMessageForUserDisableChanged(roomId: String, userId: String, isDisable: Boolean) {
        roomStore.listenerRegistry.notifyListeners(UserMessageDisabledEvent(roomStore, userId, isDisable))
    }

    override fun onUserAudioStateChanged(userId: String, hasAudio: Boolean, reason: ChangeReason) {
        // Audio state goes through the shared device-status helper with MediaType.AUDIO; the
        // change reason is not used.
        RoomImpl.updateDeviceStatus(roomStore, userId, MediaType.AUDIO, hasAudio)
    }

    override fun onUserInfoChanged(userInfo: UserInfo, modifyFlag: MutableList<UserInfoModifyFlag>) {
        // Role handling applies only to users already in participantMap; a role change for an
        // unknown user is dropped without an event.
        if (modifyFlag.contains(UserInfoModifyFlag.USER_ROLE)) {
            val userId = userInfo.userId
            val userRole = userInfo.userRole
            val newRole = userRole.toParticipantRole()
            
            val oldParticipant = roomStore.participantMap[userId]
            if (oldParticipant != null) {
                // copy keeps every other field, so only the role changes.
                val newParticipant = oldParticipant.copy(role = newRole)
                roomStore.addOrUpdateParticipant(newParticipant)
                
                // Listeners get a RoomUser built from the updated participant's ID, name and
                // avatar.
                val roomUser = RoomUser(
                    userID = newParticipant.userID,
                    userName = newParticipant.userName,
                    avatarURL = newParticipant.avatarURL
                )
                
                when (newRole) {
                    // ADMIN is announced whenever the role flag arrives with that role, whatever
                    // the old role was.
                    ParticipantRole.ADMIN -> {
                        roomStore.listenerRegistry.notifyListeners(AdminAddedEvent(roomUser))
                    }
                    ParticipantRole.OWNER -> {
                        // Ownership is announced only on an ADMIN-to-OWNER move; e.g. a user whose
                        // stored role was not ADMIN becoming OWNER is updated in the store with no
                        // event.
                        if (oldParticipant.role == ParticipantRole.ADMIN) {
                            roomStore.listenerRegistry.notifyListeners(OwnerChangedEvent(roomUser))
                        }
                    }
                    else -> {
                        // Ignore other role changes
                    }
                }
            }
        }

        // Checked separately from the role flag, so one callback carrying both flags updates the
        // role and then the name card; unknown users are skipped.
        if (modifyFlag.contains(UserInfoModifyFlag.NAME_CARD)) {
            val userId = userInfo.userId
            val nameCard = userInfo.nameCard
            roomStore.participantMap[userId]?.let {
                roomStore.addOrUpdateParticipant(it.copy(nameCard = nameCard))
            }
        }
    }

    override fun onUserNetworkQualityChanged(networkMap: MutableMap<String, TUICommonDefine.NetworkInfo>) {
        // The flow is set to a new map built from this callback alone, ignoring its previous
        // value, so users absent from networkMap drop out. A null userId becomes an empty string.
        roomStore.networkQualityMapFlow.update { networkMap.mapValues { (_, networkInfo) ->
            NetworkInfo(
                userId = networkInfo.userId ?: "",
                quality = when (networkInfo.quality) {
                    // Each engine quality maps to the API constant of the same name.
                    com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkQuality.UNKNOWN ->
                        NetworkQuality.UNKNOWN
                    com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkQuality.EXCELLENT ->
                        NetworkQuality.EXCELLENT
                    com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkQuality.GOOD ->
                        NetworkQuality.GOOD
                    com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkQuality.POOR ->
                        NetworkQuality.POOR
                    com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkQuality.BAD ->
                        NetworkQuality.BAD
                    com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkQuality.VERY_BAD ->
                        NetworkQuality.VERY_BAD
                    com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkQuality.DOWN ->
                        NetworkQuality.DOWN
                },
                upLoss = networkInfo.upLoss,
                downLoss = networkInfo.downLoss,
                delay = networkInfo.delay
            )
        }.toMutableMap() }
    }

    override fun onUserVideoStateChanged(
        userId: String,
        streamType: VideoStreamType,
        hasVideo: Boolean,
        reason: ChangeReason
    ) {
        // The camera stream updates VIDEO status and the screen stream updates SCREEN_SHARE
        // status, both keyed by userId; other stream types are ignored.
        when (streamType) {
            VideoStreamType.CAMERA_STREAM -> {
                RoomImpl.updateDeviceStatus(roomStore, userId, MediaType.VIDEO, hasVideo)
            }
            VideoStreamType.SCREEN_STREAM -> {
                RoomImpl.updateDeviceStatus(roomStore, userId, MediaType.SCREEN_SHARE, hasVideo)
            }
            else -> {
                // Unknown stream type, no action
            }
        }
    }

    override fun onUserVoiceVolumeChanged(volumeMap: Map<String, Int>) {
        // The whole volume map is replaced by a mutable copy of the latest snapshot, so users not
        // reported in this call are no longer in it.
        roomStore.volumeMapFlow.update { volumeMap.toMutableMap() }
    }
}
