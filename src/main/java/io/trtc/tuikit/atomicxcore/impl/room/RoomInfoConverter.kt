/*
 * Translates between the room engine's types and the public room API in both directions. Engine
 * users, requests, invitations and conference records become participants, device requests, calls
 * and room info, and scheduling options become an engine conference record. Each function holds no
 * state and builds a new object per call. Status enums are mapped with when blocks, and several of
 * them fall back to a default in an else branch instead of failing.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomCall
import io.trtc.tuikit.atomicxcore.api.room.RoomCallStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions

internal object RoomInfoConverter {

    /**
     * Copies identity, role and stream flags from an engine user. The caller supplies the room
     * status because the user record does not carry it. A null custom-info map becomes a new empty
     * mutable map.
     */
    fun toParticipant(
        userInfo: TUIRoomDefine.UserInfo,
        roomStatus: RoomParticipantStatus
    ): RoomParticipant {
        return RoomParticipant(
            userId = userInfo.userId,
            name = userInfo.userName,
            avatarUrl = userInfo.avatarUrl,
            nameCard = userInfo.nameCard,
            role = toParticipantRole(userInfo.userRole),
            roomStatus = roomStatus,
            cameraStatus = toDeviceStatus(userInfo.hasVideoStream),
            microphoneStatus = toDeviceStatus(userInfo.hasAudioStream),
            screenShareStatus = toDeviceStatus(userInfo.hasScreenStream),
            isMessageDisabled = userInfo.isMessageDisabled,
            roomCustomInfo = userInfo.roomCustomInfo ?: mutableMapOf(),
        )
    }

    /**
     * Does the same copy as toParticipant, but takes the room status from the invitation. A
     * pending invitation is shown as IN_CALLING, and any status other than pending, timeout or
     * rejected is shown as IN_ROOM.
     */
    fun toInvitedParticipant(
        userInfo: TUIRoomDefine.UserInfo,
        invitationStatus: TUIConferenceInvitationManager.InvitationStatus
    ): RoomParticipant {
        return RoomParticipant(
            userId = userInfo.userId,
            name = userInfo.userName,
            avatarUrl = userInfo.avatarUrl,
            nameCard = userInfo.nameCard,
            role = toParticipantRole(userInfo.userRole),
            roomStatus = when (invitationStatus) {
                TUIConferenceInvitationManager.InvitationStatus.PENDING ->
                    RoomParticipantStatus.IN_CALLING
                TUIConferenceInvitationManager.InvitationStatus.TIMEOUT ->
                    RoomParticipantStatus.CALL_TIMEOUT
                TUIConferenceInvitationManager.InvitationStatus.REJECTED ->
                    RoomParticipantStatus.CALL_REJECTED
                else -> RoomParticipantStatus.IN_ROOM
            },
            cameraStatus = toDeviceStatus(userInfo.hasVideoStream),
            microphoneStatus = toDeviceStatus(userInfo.hasAudioStream),
            screenShareStatus = toDeviceStatus(userInfo.hasScreenStream),
            isMessageDisabled = userInfo.isMessageDisabled,
            roomCustomInfo = userInfo.roomCustomInfo ?: mutableMapOf(),
        )
    }

    /**
     * Copies only the id, name and avatar; the name card and role are dropped.
     */
    fun toRoomUser(userInfo: TUIRoomDefine.UserInfo): RoomUser {
        return RoomUser().apply {
            userID = userInfo.userId
            userName = userInfo.userName
            avatarURL = userInfo.avatarUrl
        }
    }

    fun toDeviceRequestInfo(request: TUIRoomDefine.Request): DeviceRequestInfo {
        // Camera and screen-share actions map to their devices; everything else (including null) is the microphone
        val type = when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA,
            TUIRoomDefine.RequestAction.APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA -> DeviceType.CAMERA
            TUIRoomDefine.RequestAction.APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE -> DeviceType.SCREEN_SHARE
            else -> DeviceType.MICROPHONE
        }
        // The request's timestamp serves as its id, and every sender field is read from fromUser.
        return DeviceRequestInfo(
            id = request.timestamp,
            userId = request.fromUser.userId,
            userName = request.fromUser.userName,
            nameCard = request.fromUser.nameCard,
            avatarUrl = request.fromUser.avatarUrl,
            content = request.content,
            deviceType = type,
        )
    }

    /**
     * Covers the engine's three roles with no default branch; MANAGER is exposed as ADMIN.
     */
    fun toParticipantRole(role: TUIRoomDefine.Role): ParticipantRole {
        return when (role) {
            TUIRoomDefine.Role.ROOM_OWNER -> ParticipantRole.OWNER
            TUIRoomDefine.Role.MANAGER -> ParticipantRole.ADMIN
            TUIRoomDefine.Role.GENERAL_USER -> ParticipantRole.GENERAL_USER
        }
    }

    /**
     * True maps to ON and false to OFF, and the same rule applies to the camera, microphone and
     * screen-share flags.
     */
    fun toDeviceStatus(status: Boolean): DeviceStatus {
        return if (status) DeviceStatus.ON else DeviceStatus.OFF
    }

    /**
     * Goes in the public-to-engine direction, and SCREEN_SHARE becomes SCREEN_SHARING.
     */
    fun toMediaDevice(deviceType: DeviceType): TUIRoomDefine.MediaDevice {
        return when (deviceType) {
            DeviceType.MICROPHONE -> TUIRoomDefine.MediaDevice.MICROPHONE
            DeviceType.CAMERA -> TUIRoomDefine.MediaDevice.CAMERA
            DeviceType.SCREEN_SHARE -> TUIRoomDefine.MediaDevice.SCREEN_SHARING
        }
    }

    /**
     * Only a RUNNING conference is reported as running, and every other engine status becomes
     * SCHEDULED. The base info is built from basicRoomInfo and then copied with the three
     * scheduling fields, because toRoomInfoWithStatus never sets them.
     */
    fun toRoomInfo(conferenceInfo: TUIConferenceListManager.ConferenceInfo): RoomInfo {
        val roomStatus = when (conferenceInfo.status) {
            TUIConferenceListManager.ConferenceStatus.RUNNING -> RoomStatus.RUNNING
            else -> RoomStatus.SCHEDULED
        }
        return toRoomInfoWithStatus(conferenceInfo.basicRoomInfo, roomStatus).copy(
            scheduledStartTime = conferenceInfo.scheduleStartTime,
            scheduledEndTime = conferenceInfo.scheduleEndTime,
            startReminderInSeconds = conferenceInfo.reminderSecondsBeforeStart,
        )
    }

    /**
     * Gathers the engine's owner id, name and avatar into a nested RoomUser and maps the
     * for-all-users disable flags to their isAll names. Fields not listed keep RoomInfo's
     * defaults.
     */
    fun toRoomInfoWithStatus(roomInfo: TUIRoomDefine.RoomInfo, roomStatus: RoomStatus): RoomInfo {
        return RoomInfo(
            roomID = roomInfo.roomId,
            roomName = roomInfo.name,
            roomOwner = RoomUser(
                userID = roomInfo.ownerId,
                userName = roomInfo.ownerName,
                avatarURL = roomInfo.ownerAvatarUrl,
            ),
            participantCount = roomInfo.memberCount,
            createTime = roomInfo.createTime,
            roomStatus = roomStatus,
            password = roomInfo.password,
            isAllMicrophoneDisabled = roomInfo.isMicrophoneDisableForAllUser,
            isAllCameraDisabled = roomInfo.isCameraDisableForAllUser,
            isAllMessageDisabled = roomInfo.isMessageDisableForAllUser,
            isAllScreenShareDisabled = roomInfo.isScreenShareDisableForAllUser,
        )
    }

    /**
     * Works as the inverse of toRoomInfo for scheduling: the options fill both the conference
     * schedule and its basic room info, keyed by the given roomID. Owner, member count and create
     * time are not set here.
     */
    fun toConferenceInfo(roomID: String, options: ScheduleRoomOptions): TUIConferenceListManager.ConferenceInfo {
        return TUIConferenceListManager.ConferenceInfo().apply {
            scheduleStartTime = options.scheduleStartTime
            scheduleEndTime = options.scheduleEndTime
            reminderSecondsBeforeStart = options.reminderSecondsBeforeStart
            scheduleAttendees = options.scheduleAttendees
            basicRoomInfo = TUIRoomDefine.RoomInfo().apply {
                this.roomId = roomID
                name = options.roomName
                password = options.password
                isMicrophoneDisableForAllUser = options.isAllMicrophoneDisabled
                isCameraDisableForAllUser = options.isAllCameraDisabled
                isScreenShareDisableForAllUser = options.isAllScreenShareDisabled
                isMessageDisableForAllUser = options.isAllMessageDisabled
            }
        }
    }

    /**
     * Converts both ends of an invitation to RoomUser. Statuses other than pending, timeout or
     * rejected are reported as NONE, whereas toInvitedParticipant shows them as IN_ROOM.
     */
    fun toRoomCall(invitation: TUIConferenceInvitationManager.Invitation): RoomCall {
        return RoomCall(
            inviter = toRoomUser(invitation.inviter),
            invitee = toRoomUser(invitation.invitee),
            callStatus = when (invitation.status) {
                TUIConferenceInvitationManager.InvitationStatus.PENDING -> RoomCallStatus.CALLING
                TUIConferenceInvitationManager.InvitationStatus.TIMEOUT -> RoomCallStatus.TIMEOUT
                TUIConferenceInvitationManager.InvitationStatus.REJECTED -> RoomCallStatus.REJECTED
                else -> RoomCallStatus.NONE
            },
        )
    }
}
