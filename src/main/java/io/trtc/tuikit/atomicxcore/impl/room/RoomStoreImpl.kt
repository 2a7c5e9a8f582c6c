/*
 * Implements RoomStore on top of the room engine and its conference-list and invitation
 * extensions, and exposes room state as read-only StateFlows. Most API methods forward straight to
 * one of the three engine objects and wrap the optional handler in a callback adapter. Callback
 * and observer classes are handed this store, and the three MutableStateFlow fields they can reach
 * are internal. A shared instance is created lazily through the companion, and the init block
 * registers one observer per engine object. joinRoom also prepares the per-room participant store
 * before entering, and reset puts the three flows back to empty values.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CallRejectionReason
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CreateRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.GetRoomInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListener
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomState
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.UpdateRoomOptions
import io.trtc.tuikit.atomicxcore.impl.common.CompletionCallbackAdapter
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.room.log.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.ConcurrentHashMap

internal class RoomStoreImpl : RoomStore() {

    companion object {
        /**
         * Built on first access of value; joinRoom reads it, so the shared store and its observers
         * exist before any room is entered.
         */
        internal val sharedStoreLazy = lazy { RoomStoreImpl() }

        /**
         * Appends only those users in add whose userID is absent from current, keeping current's
         * order first. For example, current [A, B] and add [B, C] give [A, B, C]. Duplicates
         * inside add itself are not filtered, since only current's ids are checked.
         */
        internal fun mergeParticipants(current: ArrayList<RoomUser>, add: ArrayList<RoomUser>): List<RoomUser> {
            val existingIds = current.map { it.userID }.toSet()
            return current + add.filterNot { existingIds.contains(it.userID) }
        }
    }

    /**
     * Writable backing flows; roomState below wraps them with asStateFlow, so callers of getState
     * can read but not assign them.
     */
    internal val participants = MutableStateFlow<List<RoomUser>>(emptyList())
    internal val currentRoomId = MutableStateFlow("")
    internal val roomInfoFlow = MutableStateFlow(RoomInfo())

    internal val logger = Logger("RoomStoreImpl")
    /**
     * Page size used for pending calls, scheduled attendees and the scheduled room list alike.
     */
    internal val pageSize = 20

    internal val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    internal val conferenceListManager: TUIConferenceListManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER) as TUIConferenceListManager
    internal val invitationManager: TUIConferenceInvitationManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER) as TUIConferenceInvitationManager

    internal val listenerRegistry = ListenerRegistry<RoomListener>()
    /**
     * Built once from read-only views, so getState returns the same object for the life of this
     * store.
     */
    private val roomState = RoomState(
        participants = participants.asStateFlow(),
        currentRoomId = currentRoomId.asStateFlow(),
        roomInfo = roomInfoFlow.asStateFlow()
    )

    /**
     * Each observer gets this store. Each instance adds its own three observers to the engine
     * objects, and nothing in this class removes them.
     */
    init {
        val roomInfoObserver = RoomInfoUpdateObserver(this)
        val conferenceObserver = ConferenceListObserver(this)
        val invitationObserver = ConferenceInvitationObserver(this)
        roomEngine.addObserver(roomInfoObserver)
        conferenceListManager.addObserver(conferenceObserver)
        invitationManager.addObserver(invitationObserver)
    }

    override fun acceptCall(roomID: String, handler: CompletionHandler?) {
        invitationManager.accept(roomID, CompletionCallbackAdapter(handler))
    }

    override fun addRoomListener(listener: RoomListener?) {
        listenerRegistry.add(listener)
    }

    override fun addScheduledAttendees(roomID: String, userIDList: List<String>, handler: CompletionHandler?) {
        conferenceListManager.addAttendeesByAdmin(roomID, userIDList, CompletionCallbackAdapter(handler))
    }

    override fun callUserToRoom(
        roomID: String,
        userIDList: List<String>,
        timeout: Int,
        extension: String?,
        handler: CallUserToRoomCompletionHandler?
    ) {
        // The invite result goes through InviteUsersCallbackAdapter rather than
        // CompletionCallbackAdapter, because the handler type differs from the plain completion
        // handler.
        invitationManager.inviteUsers(roomID, userIDList, timeout, extension, InviteUsersCallbackAdapter(handler))
    }

    override fun cancelCall(roomID: String, userIDList: List<String>, handler: CompletionHandler?) {
        invitationManager.cancelInvitation(roomID, userIDList, CompletionCallbackAdapter(handler))
    }

    override fun cancelScheduledRoom(roomID: String, handler: CompletionHandler?) {
        conferenceListManager.cancelConference(roomID, CompletionCallbackAdapter(handler))
    }

    override fun createAndJoinRoom(roomID: String, options: CreateRoomOptions, handler: CompletionHandler?) {
        // Only the id, name, password and four disable-for-all flags are copied from options into
        // the engine's room description.
        val roomInfo = TUIRoomDefine.RoomInfo().apply {
            this.roomId = roomID
            this.name = options.roomName
            this.password = options.password
            this.isMicrophoneDisableForAllUser = options.isAllMicrophoneDisabled
            this.isCameraDisableForAllUser = options.isAllCameraDisabled
            this.isScreenShareDisableForAllUser = options.isAllScreenShareDisabled
            this.isMessageDisableForAllUser = options.isAllMessageDisabled
        }
        // This method does not call enterRoom itself; CreateRoomCallback receives this store, the
        // id, the options and the handler.
        roomEngine.createRoom(roomInfo, CreateRoomCallback(this, roomID, options, handler))
    }

    override fun endRoom(handler: CompletionHandler?) {
        roomEngine.destroyRoom(EndRoomCallback(this, handler))
    }

    override fun getPendingCalls(roomID: String, cursor: String?, handler: ListResultCompletionHandler?) {
        // A null cursor is sent as an empty string, and the page size is fixed at pageSize.
        invitationManager.getInvitationList(roomID, cursor ?: "", pageSize, InvitationListCallback(handler))
    }

    override fun getRoomInfo(roomID: String, handler: GetRoomInfoCompletionHandler?) {
        conferenceListManager.fetchConferenceInfo(roomID, RoomInfoCallback(handler))
    }

    override fun getScheduledAttendees(roomID: String, cursor: String?, handler: ListResultCompletionHandler?) {
        // ScheduledAttendeesCallback receives roomID and this store along with the handler.
        conferenceListManager.fetchAttendeeList(roomID, cursor ?: "", pageSize, ScheduledAttendeesCallback(roomID, this, handler))
    }

    override fun getScheduledRoomList(cursor: String?, handler: ListResultCompletionHandler?) {
        // Only rooms that have not started or are running are requested. The same normalised
        // cursor (null becomes empty) goes both to the engine and to the callback.
        conferenceListManager.fetchScheduledConferenceList(listOf(TUIConferenceListManager.ConferenceStatus.NOT_STARTED, TUIConferenceListManager.ConferenceStatus.RUNNING), cursor ?: "", pageSize, ScheduledConferenceListCallback(cursor ?: "", this, handler))
    }

    override fun getState(): RoomState {
        return roomState
    }

    override fun joinRoom(roomID: String, password: String?, handler: CompletionHandler?) {
        val engineOptions = TUIRoomDefine.EnterRoomOptions().apply {
            // A null password is sent to the engine as an empty string.
            this.password = password ?: ""
        }
        // Holds storesByRoom, a map from room id to a map from store class name to store instance.
        val provider = RoomSessionManagerProvider.getInstance()

        // Resolve the room's stores and attach the observers of any room-bound store before entering
        val roomStore: RoomStore = if (RoomStore::class.java.name == RoomStore::class.java.name) {
            // Both sides of the comparison are the same name, so this branch is taken and the
            // shared singleton is used.
            sharedStoreLazy.value
        } else {
            val storesByType = provider.storesByRoom.getOrPut(roomID) { ConcurrentHashMap() }
            val key = RoomStore::class.java.name
            var store = storesByType[key]
            if (store == null) {
                if (RoomStore::class.java.name != RoomParticipantStore::class.java.name) {
                    throw Exception("type is not supported")
                }
                store = RoomParticipantStoreImpl(roomID)
                storesByType[key] = store
            }
            store as RoomStore
        }
        // Observers are attached only when the resolved store is a RoomBoundStore, which is then
        // cast to RoomParticipantStoreImpl.
        val boundRoomStore = roomStore as? RoomBoundStore
        if (boundRoomStore != null) {
            val participantStoreImpl = boundRoomStore as RoomParticipantStoreImpl
            participantStoreImpl.roomEngine.addObserver(participantStoreImpl.roomEngineObserver)
            participantStoreImpl.invitationManager.addObserver(participantStoreImpl.invitationObserver)
            participantStoreImpl.conferenceListManager.addObserver(participantStoreImpl.conferenceListObserver)
        }

        // The names differ here, so the else branch resolves a per-room participant store.
        val participantStore: RoomParticipantStore = if (RoomParticipantStore::class.java.name == RoomStore::class.java.name) {
            sharedStoreLazy.value as RoomParticipantStore
        } else {
            // Created lazily per room and keyed by the RoomParticipantStore class name. Later
            // joins of the same room find the stored instance instead of creating another.
            val storesByType = provider.storesByRoom.getOrPut(roomID) { ConcurrentHashMap() }
            val key = RoomParticipantStore::class.java.name
            var store = storesByType[key]
            if (store == null) {
                if (RoomParticipantStore::class.java.name != RoomParticipantStore::class.java.name) {
                    throw Exception("type is not supported")
                }
                // A new participant store is bound to roomID and cached, so every later lookup for
                // this room and type returns it.
                store = RoomParticipantStoreImpl(roomID)
                storesByType[key] = store
            }
            store as RoomParticipantStore
        }
        val boundParticipantStore = participantStore as? RoomBoundStore
        if (boundParticipantStore != null) {
            // The participant store's three observers are added on every call to this method,
            // before the engine enter request is sent.
            val participantStoreImpl = boundParticipantStore as RoomParticipantStoreImpl
            participantStoreImpl.roomEngine.addObserver(participantStoreImpl.roomEngineObserver)
            participantStoreImpl.invitationManager.addObserver(participantStoreImpl.invitationObserver)
            participantStoreImpl.conferenceListManager.addObserver(participantStoreImpl.conferenceListObserver)
        }

        // Entry always uses the CONFERENCE room type. The outcome is handled by JoinRoomCallback,
        // which is given this store.
        roomEngine.enterRoom(
            roomID,
            TUIRoomDefine.RoomType.CONFERENCE,
            engineOptions,
            JoinRoomCallback(this, handler)
        )
    }

    override fun leaveRoom(handler: CompletionHandler?) {
        roomEngine.exitRoom(true, LeaveRoomCallback(this, handler))
    }

    override fun rejectCall(roomID: String, reason: CallRejectionReason, handler: CompletionHandler?) {
        // Exhaustive mapping from the public rejection reason to the engine's reason. A new
        // CallRejectionReason value must get a branch here, or the code will not compile.
        val rejectedReason = when (reason) {
            CallRejectionReason.REJECTED -> TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER
            CallRejectionReason.IN_OTHER_ROOM -> TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE
        }
        invitationManager.reject(roomID, rejectedReason, CompletionCallbackAdapter(handler))
    }

    override fun removeRoomListener(listener: RoomListener?) {
        listenerRegistry.remove(listener)
    }

    override fun removeScheduledAttendees(roomID: String, userIDList: List<String>, handler: CompletionHandler?) {
        conferenceListManager.removeAttendeesByAdmin(roomID, userIDList, CompletionCallbackAdapter(handler))
    }

    /**
     * Clears only the state flows. Registered listeners and engine observers stay in place, and no
     * engine call is made.
     */
    override fun reset() {
        logger.log(0, "reset")
        participants.value = emptyList()
        currentRoomId.value = ""
        roomInfoFlow.value = RoomInfo()
    }

    override fun scheduleRoom(roomID: String, options: ScheduleRoomOptions, handler: CompletionHandler?) {
        // RoomInfoConverter builds the engine's conference description from roomID and the
        // scheduling options.
        val conferenceInfo = RoomInfoConverter.toConferenceInfo(roomID, options)
        conferenceListManager.scheduleConference(conferenceInfo, CompletionCallbackAdapter(handler))
    }

    override fun updateRoomInfo(
        roomID: String,
        options: UpdateRoomOptions,
        modifyFlagList: List<UpdateRoomOptions.ModifyFlag>,
        handler: CompletionHandler?
    ) {
        // An empty list fails at once with INVALID_PARAMETER, and nothing is sent to the engine.
        if (modifyFlagList.isEmpty()) {
            handler?.onFailure(
                TUICommonDefine.Error.INVALID_PARAMETER.value,
                "modifyFlagList is empty"
            )
            return
        }

        // Safe to index because the list is non-empty here. A list of two or more still fails
        // below before anything is sent.
        val modifyFlag = modifyFlagList[0]
        if (modifyFlagList.size > 1) {
            handler?.onFailure(
                TUICommonDefine.Error.INVALID_PARAMETER.value,
                "only one modification is allowed"
            )
            return
        }

        // roomID is not passed to either engine call. Flags other than ROOM_NAME and PASSWORD
        // reach the else branch, which makes no engine call and never invokes the handler.
        when (modifyFlag) {
            UpdateRoomOptions.ModifyFlag.ROOM_NAME -> {
                roomEngine.updateRoomNameByAdmin(
                    options.roomName,
                    CompletionCallbackAdapter(handler)
                )
            }

            UpdateRoomOptions.ModifyFlag.PASSWORD -> {
                roomEngine.updateRoomPasswordByAdmin(
                    options.password,
                    CompletionCallbackAdapter(handler)
                )
            }

            else -> {
            }
        }
    }

    override fun updateScheduledRoom(
        roomID: String,
        options: ScheduleRoomOptions,
        modifyFlagList: List<ScheduleRoomOptions.ModifyFlag>,
        handler: CompletionHandler?
    ) {
        val conferenceInfo = RoomInfoConverter.toConferenceInfo(roomID, options)
        // Only the three flags checked below are translated; any other flag in modifyFlagList is
        // dropped. An empty input list reaches the engine as an empty flag list.
        val conferenceModifyFlagList = ArrayList<TUIConferenceListManager.ConferenceModifyFlag>()
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.ROOM_NAME)) {
            conferenceModifyFlagList.add(TUIConferenceListManager.ConferenceModifyFlag.ROOM_NAME)
        }
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.SCHEDULE_START_TIME)) {
            conferenceModifyFlagList.add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_START_TIME)
        }
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.SCHEDULE_END_TIME)) {
            conferenceModifyFlagList.add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_END_TIME)
        }
        // The whole converted conferenceInfo is sent, together with the translated flag list.
        conferenceListManager.updateConferenceInfo(conferenceInfo, conferenceModifyFlagList, CompletionCallbackAdapter(handler))
    }

}
