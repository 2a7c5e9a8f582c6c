/*
 * Keeps the participant state of one room for the store API. Each mutable state flow is private
 * and is published read-only through state, while admin and device calls go to the shared
 * TUIRoomEngine with their completion wrapped in CompletionCallbackAdapter. getParticipantList
 * starts a main-thread coroutine that pages in-room users, then conference invitations, then
 * scheduled attendees into three maps. It then merges the last two into the invited list, leaving
 * out anyone already in participantsFlow. Device invitations and requests are recorded in a
 * DeviceRegistry under their engine request IDs, so later cancel, accept, decline, approve and
 * reject calls can look them up.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantState
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.impl.common.CompletionCallbackAdapter
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.room.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * Serves both as the public store and as the RoomObserver that receives room events. The three
 * LinkedHashMaps below keep insertion order, and that order fixes the order of the lists built
 * from them.
 */
internal class RoomImpl(roomID: String) : RoomParticipantStore(), RoomObserver {

    val logger = Logger("RoomParticipantStoreImpl")

    private var isRequesting: Boolean = false
    private var isSyncing: Boolean = false
    /**
     * Checked only after a whole page has been added, so a large page can take the map past this
     * bound before paging stops.
     */
    private val MAX_PARTICIPANTS = 300
    /**
     * Used by the invitation and attendee fetches; the in-room user fetch does not pass a page
     * size.
     */
    private val PAGE_SIZE = 50

    /**
     * Replaced as a whole after each user listing, and patched one user at a time by
     * addOrUpdateParticipant.
     */
    private val participantsFlow = MutableStateFlow<List<RoomParticipant>>(emptyList())
    /**
     * Holds the engine's next sequence as a decimal string after each user listing;
     * getParticipantList passes this value to its completion.
     */
    private val cursorFlow = MutableStateFlow("")
    private val cameraParticipantsFlow = MutableStateFlow<List<RoomParticipant>>(emptyList())
    /**
     * Null when nobody is sharing; only one sharer is held at a time.
     */
    private val screenShareParticipantFlow = MutableStateFlow<RoomParticipant?>(null)
    private val requestsFlow = MutableStateFlow<List<RoomParticipant>>(emptyList())
    private val invitationsFlow = MutableStateFlow<List<RoomParticipant>>(emptyList())
    /**
     * Invited and scheduled users who are not in the room, rebuilt by mergeParticipants.
     */
    private val invitedParticipantsFlow = MutableStateFlow<List<RoomParticipant>>(emptyList())
    private val volumeMapFlow = MutableStateFlow(LinkedHashMap<String, RoomParticipant>())
    private val networkQualityMapFlow = MutableStateFlow(LinkedHashMap<String, RoomParticipant>())
    private val selfParticipantFlow = MutableStateFlow(RoomParticipant())


    /**
     * Keyed by userID, so a later put for the same user replaces the value but keeps its original
     * position in iteration order.
     */
    private val participantMap = LinkedHashMap<String, RoomParticipant>()
    private val invitationMap = LinkedHashMap<String, RoomParticipant>()
    private val scheduledMap = LinkedHashMap<String, RoomParticipant>()

    /**
     * Set by JoinRoomCallback once the room is entered.
     */
    var roomInfo: RoomInfo? = null
    /**
     * Main dispatcher: the listing coroutine and its map writes run on the main thread, and
     * suspendCoroutine resumes there after each engine callback.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    private val roomOwner = RoomOwner()
    private val listenerRegistry = ListenerRegistry<RoomParticipantListener>()
    private val roomStoreObserver = RoomStoreObserver(this)
    private val scheduleAttendeesObserver: ScheduleAttendeesObserver
    private val invitationObserver: InvitationObserver

    /**
     * Receives the same requestsFlow and invitationsFlow objects that state exposes, so the
     * registry's updates to them are visible to observers.
     */
    private val deviceRegistry = DeviceRegistry(requestsFlow, invitationsFlow)

    /**
     * Both extensions come from the one shared engine; each cast throws if the engine returns a
     * different type.
     */
    private val conferenceListManager: TUIConferenceListManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER) as TUIConferenceListManager
    private val conferenceInvitationManager: TUIConferenceInvitationManager = roomEngine.getExtension(
        TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER
    ) as TUIConferenceInvitationManager

    /**
     * Both observers are given this store and the room ID when they are constructed.
     */
    init {
        scheduleAttendeesObserver = ScheduleAttendeesObserver(this, roomID)
        invitationObserver = InvitationObserver(this, roomID)
    }

    /**
     * The arguments are positional, so their order must match RoomParticipantState's constructor;
     * the invited list comes after the network-quality map here.
     */
    override val state: RoomParticipantState = RoomParticipantState(
        participantsFlow.asStateFlow(),
        cursorFlow.asStateFlow(),
        cameraParticipantsFlow.asStateFlow(),
        screenShareParticipantFlow.asStateFlow(),
        requestsFlow.asStateFlow(),
        invitationsFlow.asStateFlow(),
        volumeMapFlow.asStateFlow(),
        networkQualityMapFlow.asStateFlow(),
        invitedParticipantsFlow.asStateFlow(),
        selfParticipantFlow.asStateFlow()
    )

    /**
     * Takes no completion, so the caller gets no result or error back.
     */
    override fun muteMicrophone() {
        roomEngine.muteLocalAudio()
    }

    override fun unmuteMicrophone(completion: CompletionHandler?) {
        roomEngine.unmuteLocalAudio(CompletionCallbackAdapter(completion))
    }

    /**
     * Granting admin, revoking admin and transferring ownership all go through changeUserRole and
     * differ only in the target role.
     */
    override fun setAdmin(userID: String, completion: CompletionHandler?) {
        val role = TUIRoomDefine.Role.MANAGER
        roomEngine.changeUserRole(userID, role, CompletionCallbackAdapter(completion))
    }

    override fun revokeAdmin(userID: String, completion: CompletionHandler?) {
        val role = TUIRoomDefine.Role.GENERAL_USER
        roomEngine.changeUserRole(userID, role, CompletionCallbackAdapter(completion))
    }

    override fun kickUser(userID: String, completion: CompletionHandler?) {
        roomEngine.kickRemoteUserOutOfRoom(userID, CompletionCallbackAdapter(completion))
    }

    override fun transferOwner(userID: String, completion: CompletionHandler?) {
        val role = TUIRoomDefine.Role.ROOM_OWNER
        roomEngine.changeUserRole(userID, role, CompletionCallbackAdapter(completion))
    }

    override fun updateParticipantNameCard(userID: String, nameCard: String, completion: CompletionHandler?) {
        roomEngine.changeUserNameCard(userID, nameCard, CompletionCallbackAdapter(completion))
    }

    override fun updateParticipantMetaData(
        userID: String, metaData: HashMap<String, String>, completion: CompletionHandler?
    ) {
        roomEngine.setCustomInfoForUser(userID, metaData, CompletionCallbackAdapter(completion))
    }

    /**
     * Converts the API device type to the engine's media device before the room-wide admin switch.
     */
    override fun disableAllDevices(device: DeviceType, isDisable: Boolean, completion: CompletionHandler?) {
        val mediaDevice = RoomInfoConverter.toMediaDevice(device)
        roomEngine.disableDeviceForAllUserByAdmin(mediaDevice, isDisable, CompletionCallbackAdapter(completion))
    }

    override fun disableUserMessage(userID: String, isDisable: Boolean, completion: CompletionHandler?) {
        roomEngine.disableSendingMessageByAdmin(userID, isDisable, CompletionCallbackAdapter(completion))
    }

    override fun disableAllMessages(isDisable: Boolean, completion: CompletionHandler?) {
        roomEngine.disableSendingMessageForAllUser(isDisable, CompletionCallbackAdapter(completion))
    }

    override fun closeParticipantDevice(
        userID: String, device: DeviceType, completion: CompletionHandler?
    ) {
        val mediaDevice = RoomInfoConverter.toMediaDevice(device)
        roomEngine.closeRemoteDeviceByAdmin(userID, mediaDevice, CompletionCallbackAdapter(completion))
    }

    /**
     * The request ID is returned synchronously and recorded at once, before the callback reports
     * any result. A second invitation to the same user and device replaces the ID in sentRequests,
     * while the flow gets both IDs appended.
     */
    override fun inviteToOpenDevice(userID: String, device: DeviceType, timeoutSec: Int, completion: CompletionHandler?) {
        val mediaDevice = RoomInfoConverter.toMediaDevice(device)
        val requestId = roomEngine.openRemoteDeviceByAdmin(
            userID, mediaDevice, timeoutSec, InviteDeviceCallback(this, device, completion, userID)
        )
        // The user's entry is rebuilt from a mutable copy of its map instead of being edited in
        // place. Example: user u has a pending camera invitation and then gets a microphone one;
        // the new entry holds both devices.
        val requests = deviceRegistry.sentRequests[userID] ?: UserDeviceRequests(userID, emptyMap())
        val deviceRequests = requests.deviceRequests.toMutableMap()
        deviceRequests[device] = requestId
        deviceRegistry.sentRequests[userID] = UserDeviceRequests(requests.userId, deviceRequests)
        deviceRegistry.requestsFlow.update { it + RoomInfoConverter.toDeviceRequestInfo(requestId) }
    }

    /**
     * Only a request recorded for this exact user and device can be cancelled. Otherwise the
     * completion fails at once with FAILED and the engine is not called.
     */
    override fun cancelOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?) {
        val request = deviceRegistry.findSentRequest(userID, device)
        if (request == null) {
            logger.log(1, "No invitation is sent")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "No invitation is sent")
            return
        }
        // Besides the caller's completion, the adapter receives a DeviceTypeApplyAction for this
        // user and device.
        roomEngine.cancelRequest(request.requestId, CompletionCallbackAdapter(
            completion, DeviceTypeApplyAction(this, userID, device)
        ))
    }

    override fun acceptOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?) {
        respondToDeviceInvitation(userID, device, true, completion)
    }

    override fun declineOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?) {
        respondToDeviceInvitation(userID, device, false, completion)
    }

    /**
     * Keyed by device only, so a new request for the same device replaces the stored one, and a
     * later cancel reaches only the latest.
     */
    override fun requestToOpenDevice(device: DeviceType, timeoutSec: Int, completion: CompletionHandler?) {
        val mediaDevice = RoomInfoConverter.toMediaDevice(device)
        val request =
            roomEngine.applyToAdminToOpenLocalDevice(mediaDevice, timeoutSec, DeviceRequestCallback(this, device, completion))
        deviceRegistry.pendingRequests[device] = request
    }

    override fun cancelOpenDeviceRequest(device: DeviceType, completion: CompletionHandler?) {
        val request = deviceRegistry.pendingRequests[device]
        if (request == null) {
            logger.log(1, "No device application is requesting")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "No device application is requesting")
            return
        }
        // The adapter is given a DeviceRequestClearAction for this device along with the caller's
        // completion.
        roomEngine.cancelRequest(
            request.requestId, CompletionCallbackAdapter(completion, DeviceRequestClearAction(this, device))
        )
    }

    override fun approveOpenDeviceRequest(device: DeviceType, userID: String, completion: CompletionHandler?) {
        respondToDeviceRequest(device, userID, true, completion)
    }

    override fun rejectOpenDeviceRequest(device: DeviceType, userID: String, completion: CompletionHandler?) {
        respondToDeviceRequest(device, userID, false, completion)
    }

    override fun getParticipantList(cursor: String?, completion: ListResultCompletionHandler?) {
        // Fails with OPERATION_INVALID_BEFORE_ENTER_ROOM while roomInfo is unset or its room ID is
        // empty.
        val roomID = roomInfo?.roomID
        if (roomID.isNullOrEmpty()) {
            logger.log(2, "getParticipantList failed, not in room")
            completion?.onFailure(
                TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM.value, "not in room"
            )
            return
        }
        // Only one listing runs at a time. The flag is set before the coroutine is launched and
        // cleared only after all three fetches and the merge return, so a fetch that never resumes
        // leaves every later call failing with FREQ_LIMIT.
        if (isRequesting) {
            logger.log(2, "getParticipantList failed, request limit")
            completion?.onFailure(
                TUICommonDefine.Error.FREQ_LIMIT.value, "request limit"
            )
            return
        }
        isRequesting = true
        // The fetches run one after another. The user list must reach participantsFlow before
        // mergeParticipants reads it to drop in-room users from the invited list. The completion
        // receives the stored cursor, for example "0" once the engine reports no further page.
        scope.launch {
            fetchUserList(cursor)
            fetchInvitationList(roomID)
            fetchAttendeeList(roomID)
            mergeParticipants()
            isRequesting = false
            completion?.onSuccess(cursorFlow.value)
        }
    }

    override fun addRoomParticipantListener(listener: RoomParticipantListener?) {
        listenerRegistry.add(listener)
    }

    override fun removeRoomParticipantListener(listener: RoomParticipantListener?) {
        listenerRegistry.remove(listener)
    }

    /**
     * Clears scheduledMap, then requests PAGE_SIZE attendees per page until the returned cursor is
     * empty, so every call reloads the whole schedule. Each attendee is stored with SCHEDULED
     * status, and a repeated userID keeps the later entry.
     */
    private suspend fun fetchAttendeeList(roomId: String) {
        var cursor = ""
        scheduledMap.clear()
        do {
            val attendeePage = suspendCoroutine<TUIConferenceListManager.ScheduledAttendeesResult> { continuation ->
                conferenceListManager.fetchAttendeeList(roomId, cursor, PAGE_SIZE, AttendeeListCallback(continuation, this))
            }
            attendeePage.scheduleAttendees.forEach { attendee ->
                val participant = RoomInfoConverter.toParticipant(attendee, RoomParticipantStatus.SCHEDULED)
                scheduledMap[participant.userID] = participant
            }
            cursor = attendeePage.cursor
            logger.log(0, "fetchAttendeeList page, cursor: $cursor")
        } while (cursor.isNotEmpty())
    }

    /**
     * Same paging as the attendee fetch: the map is cleared, then pages are loaded until the
     * cursor is empty. Here each invitee's status is taken from its own invitation.
     */
    private suspend fun fetchInvitationList(roomId: String) {
        var cursor = ""
        invitationMap.clear()
        do {
            val invitationPage = suspendCoroutine<TUIConferenceInvitationManager.InvitationListResult> { continuation ->
                conferenceInvitationManager.getInvitationList(
                    roomId, cursor, PAGE_SIZE, InvitationListContinuationCallback(continuation, this)
                )
            }
            invitationPage.invitationList.forEach { invitation ->
                val participant = RoomInfoConverter.toInvitedParticipant(invitation.invitee, invitation.status)
                invitationMap[participant.userID] = participant
            }
            cursor = invitationPage.cursor
            logger.log(0, "fetchInvitationList page, cursor: $cursor")
        } while (cursor.isNotEmpty())
    }

    /**
     * An empty or null cursor starts from sequence 0 on a cleared map. A non-empty cursor loads
     * exactly one page onto the existing map, and a cursor that is not a number is read as
     * sequence 0. Example with a full listing: pages of 120 users give map sizes 120, 240 and 360,
     * and paging stops after the third page, with cursorFlow keeping its next sequence for a
     * follow-up call.
     */
    private suspend fun fetchUserList(cursor: String?) {
        var nextSequence = cursor?.toLongOrNull() ?: 0L
        if (cursor.isNullOrEmpty()) {
            participantMap.clear()
        }
        // Without a cursor, keep paging until the list ends or the participant limit is reached.
        do {
            val userListResult = suspendCoroutine<TUIRoomDefine.UserListResult> { continuation ->
                roomEngine.getUserList(nextSequence, FetchUserListCallback(continuation, this))
            }
            userListResult.userInfoList.forEach { userInfo ->
                val participant =
                    RoomInfoConverter.toParticipant(userInfo, RoomParticipantStatus.IN_ROOM)
                // If this user is already in the camera list, that entry is refreshed with the newer
                // data; a user not in it is not added here.
                updateCameraParticipant(participant)
                if (participant.userID.isNotEmpty()) {
                    // A sharer listed in this page is replaced by the fresher participant object;
                    // nobody new becomes the sharer here.
                    screenShareParticipantFlow.value?.let {
                        if (it.userID == participant.userID) {
                            screenShareParticipantFlow.update { participant }
                        }
                    }
                }
                // Self is matched against the engine's current user ID for every entry in the
                // page.
                if (TUIRoomEngine.getSelfInfo().userId == participant.userID) {
                    selfParticipantFlow.value = participant
                }
                participantMap[participant.userID] = participant
            }
            nextSequence = userListResult.nextSequence
            logger.log(
                0, "getUserList, nextSequence: $nextSequence userList size:${participantMap.size}"
            )
        } while (cursor.isNullOrEmpty() && nextSequence != 0L && participantMap.size < MAX_PARTICIPANTS)
        logger.log(0, "getUserList, result: $nextSequence userList size:${participantMap.size}")
        // Published only once paging ends, so observers see one list per call rather than one per
        // page.
        participantsFlow.value = participantMap.values.toList()
        cursorFlow.value = nextSequence.toString()
    }

    /**
     * An empty ID is skipped. For a non-empty ID, a failed find gives null, which never equals the
     * ID, so only a user already present reaches FlowUpdater.add, keyed by userID.
     */
    private fun updateCameraParticipant(participant: RoomParticipant) {
        if (participant.userID.isEmpty()) {
            return
        }
        val participants = cameraParticipantsFlow.value
        val other = participants.find { it.userID == participant.userID }
        if (other?.userID == participant.userID) {
            FlowUpdater.add(cameraParticipantsFlow, participant) { it.userID }
        }
    }

    /**
     * Seeds the seen set with in-room IDs, then takes invitations before scheduled attendees, so
     * the first source to claim an ID wins. Example: in room {a}, invitations {a, b} and scheduled
     * {b, c} give [b from the invitation map, c].
     */
    private fun mergeParticipants() {
        val existing = LinkedHashSet<String>()
        val result = mutableListOf<RoomParticipant>()
        participantsFlow.value.forEach { existing.add(it.userID) }
        invitationMap.forEach { (userId, participant) ->
            if (existing.add(userId)) {
                result.add(participant)
            }
        }
        scheduledMap.forEach { (userId, participant) ->
            if (existing.add(userId)) {
                result.add(participant)
            }
        }
        invitedParticipantsFlow.value = result
    }

    /**
     * Looks up the request this user sent for this device type. The engine response carries an
     * empty reason, and the adapter also gets a DeviceRequestSendAction for the device and user.
     */
    private fun respondToDeviceRequest(
        type: DeviceType, userID: String, agree: Boolean, completion: CompletionHandler?
    ) {
        val request = deviceRegistry.receivedRequests[userID]?.deviceRequests?.get(type)
        if (request == null) {
            logger.log(1, "Not receiving requests")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving requests")
            return
        }
        roomEngine.responseRemoteRequest(
            request.requestId, agree, "",
            CompletionCallbackAdapter(completion, DeviceRequestSendAction(this, type, userID)),
        )
    }

    /**
     * Looks up the invitation received from this user for this device type, then answers it with
     * an empty reason. The adapter also gets a DeviceRequestRevokeAction.
     */
    private fun respondToDeviceInvitation(
        userId: String, type: DeviceType, agree: Boolean, completion: CompletionHandler?
    ) {
        val request = deviceRegistry.receivedInvitations[userId]?.deviceRequests?.get(type)
        if (request == null) {
            logger.log(1, "Not receiving invitations")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving invitations")
            return
        }
        roomEngine.responseRemoteRequest(
            request.requestId,
            agree,
            "",
            CompletionCallbackAdapter(completion, DeviceRequestRevokeAction(this, userId, type)),
        )
    }

    /**
     * Writes one changed participant into the map, the list and, for the local user, the self
     * flow. The camera list and the screen-share slot are only refreshed here, never extended.
     */
    fun addOrUpdateParticipant(participant: RoomParticipant) {
        participantMap[participant.userID] = participant
        FlowUpdater.add(participantsFlow, participant) { it.userID }
        if (participant.userID == TUIRoomEngine.getSelfInfo().userId) {
            selfParticipantFlow.update { participant.copy() }
        }
        updateCameraParticipant(participant)
        if (participant.userID.isNotEmpty()) {
            screenShareParticipantFlow.value?.let {
                if (it.userID == participant.userID) {
                    screenShareParticipantFlow.update { participant }
                }
            }
        }
        // A user now in the room leaves both the invitation and scheduled maps and the invited
        // flow, so they appear only in the participant list.
        invitationMap.remove(participant.userID)
        invitedParticipantsFlow.update { it.filter { other -> other.userID != participant.userID } }
        scheduledMap.remove(participant.userID)
        invitedParticipantsFlow.update { it.filter { other -> other.userID != participant.userID } }
    }

    /**
     * Edits the result of copy() on the stored participant. When the user is unknown, a device
     * opening creates a bare RoomParticipant, while a device closing is logged and ignored.
     */
    private fun updateDeviceStatus(userId: String, mediaType: MediaType, isOpen: Boolean) {
        val participant = participantMap[userId]?.copy() ?: run {
            if (!isOpen) {
                logger.log(0, "Ignore participant without stream userID: $userId")
                return
            }
            RoomParticipant(userId)
        }
        val deviceStatus = RoomInfoConverter.toDeviceStatus(isOpen)
        when (mediaType) {
            MediaType.MICROPHONE -> participant.microphoneStatus = deviceStatus

            // Camera on adds the user to the camera list or refreshes their entry; camera off
            // removes them by userID.
            MediaType.CAMERA -> {
                participant.cameraStatus = deviceStatus
                if (deviceStatus == DeviceStatus.ON) {
                    FlowUpdater.add(cameraParticipantsFlow, participant) { it.userID }
                } else {
                    cameraParticipantsFlow.update { list ->
                        list.filter { it.userID != userId }
                    }
                }
            }

            // Screen share on makes this user the single sharer. Off clears the slot whoever held
            // it, not only when this user was the sharer.
            MediaType.SCREEN_SHARE -> {
                participant.screenShareStatus = deviceStatus
                if (deviceStatus == DeviceStatus.ON) {
                    screenShareParticipantFlow.update { participant }
                } else {
                    screenShareParticipantFlow.update { null }
                }
            }
        }
        // The final write goes through addOrUpdateParticipant, so the map, the participant list,
        // the self flow and the invited lists all see the new device state.
        addOrUpdateParticipant(participant)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
