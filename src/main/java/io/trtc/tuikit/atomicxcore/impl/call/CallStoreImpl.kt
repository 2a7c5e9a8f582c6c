/*
 * Implements the call store. Each call operation logs, converts its arguments and forwards to
 * TUICallEngine, passing a callback object that holds the caller's handler and, for some
 * operations, the store. Call, self and participant state live in MutableStateFlows that are
 * exposed read-only through one CallState. The engine observer registered at construction and the
 * companion helpers change those flows. A status update for an unknown participant first loads the
 * friend profile and only then adds the participant to the set. reset stops the handler thread,
 * closes any open camera or microphone and restores empty state.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.imsdk.v2.V2TIMManager

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.call.CallDirection
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallListener
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParams
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import io.trtc.tuikit.atomicxcore.api.call.CallState
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CallStoreImpl : CallStore() {
    /**
     * Starts with empty strings, an empty id set, Unknown direction and zero times, and stays so
     * until the engine reports a call.
     */
    val callInfoFlow = MutableStateFlow(
        CallInfo("", "", "", LinkedHashSet<String>(), "", null, CallDirection.Unknown, 0L, 0L)
    )
    val idSetFlow = MutableStateFlow(LinkedHashSet<String>())
    val selfInfoFlow = MutableStateFlow(
        CallParticipantInfo("", "", "", "", CallParticipantStatus.None, false, false)
    )
    val listenerRegistry = ListenerRegistry<CallListener>()
    val participantsFlow = MutableStateFlow(LinkedHashSet<CallParticipantInfo>())
    val statusMapFlow = MutableStateFlow(LinkedHashMap<String, CallParticipantStatus>())
    val attributeMapFlow = MutableStateFlow(LinkedHashMap<String, String?>())
    val appContext: Context
    var handlerThread: HandlerThread? = null
    var handler: Handler? = null
    /**
     * Built once from read-only views, so collectors see every later update but cannot write. The
     * third flow is a local empty string that nothing here ever updates.
     */
    val callState = CallState(
        callInfoFlow.asStateFlow(),
        idSetFlow.asStateFlow(),
        MutableStateFlow("").asStateFlow(),
        selfInfoFlow.asStateFlow(),
        participantsFlow.asStateFlow(),
        statusMapFlow.asStateFlow(),
        attributeMapFlow.asStateFlow(),
    )

    /**
     * The self id is filled in by a coroutine on the main dispatcher. Until that coroutine runs,
     * the id stays empty and calls fails with ERROR_PARAM_INVALID.
     */
    init {
        val callEngineObserver = CallEngineObserver(this)
        appContext = ContextProvider.getApplicationContext()
        TUICallEngine.createInstance(appContext).addObserver(callEngineObserver)
        CoroutineScope(Dispatchers.Main).launch {
            selfInfoFlow.update { it.copy(id = V2TIMManager.getInstance().loginUser.orEmpty()) }
        }
    }

    override fun addListener(listener: CallListener) {
        listenerRegistry.add(listener)
    }

    override fun calls(
        userIdList: MutableList<String?>,
        mediaType: CallMediaType,
        params: CallParams?,
        handler: CompletionHandler?
    ) {
        CallLogger.log(0, "calls, userIdList: $userIdList mediaType: $mediaType params: $params")
        DataReport.reportAtomicMetrics(AtomicMetrics.CALL)
        val selfId = selfInfoFlow.value.id
        // An empty self id means the login user was not known when it was read, so nothing reaches
        // the engine.
        if (selfId.isEmpty()) {
            CallLogger.log(2, "calls failed, selfId is empty")
            handler?.onFailure(TUICallDefine.ERROR_PARAM_INVALID, "calls failed, selfId is empty")
            return
        }
        // Drop the caller itself and duplicate ids
        val newList = userIdList.filter { it != selfId }.toHashSet().toMutableList()
        // For userIdList [a, b, a, self], newList becomes [a, b], in hash-set order rather than
        // input order. A list holding only the caller, or nothing at all, ends up empty and is
        // rejected here.
        if (newList.isEmpty()) {
            CallLogger.log(2, "calls failed, userIdList is empty")
            handler?.onFailure(TUICallDefine.ERROR_PARAM_INVALID, "calls failed, userIdList is empty")
            return
        }
        // Up to eight distinct callees are sent. A list of nine or more goes to the else branch.
        if (newList.size < 9) {
            val tuiCallEngine = TUICallEngine.createInstance(appContext)
            // Any media type other than Audio or Video maps to the engine's Unknown and is still
            // sent.
            val tuiMediaType = when (mediaType) {
                CallMediaType.Audio -> TUICallDefine.MediaType.Audio
                CallMediaType.Video -> TUICallDefine.MediaType.Video
                else -> {
                    TUICallDefine.MediaType.Unknown
                }
            }
            val tuiCallParams = CallConverter.toTuiCallParams(params)
            // The callback receives the filtered newList, not userIdList, together with the store,
            // the handler and the original mediaType and params.
            tuiCallEngine.calls(
                newList,
                tuiMediaType,
                tuiCallParams,
                CallsCallback(this, handler, newList, mediaType, params)
            )
        } else {
            CallLogger.log(2, "calls failed, exceeding max user number: 9")
            handler?.onFailure(TUICallDefine.ERROR_PARAM_INVALID, "calls failed, exceeding max user number")
        }
    }

    override fun deleteRecentCalls(callIdList: MutableList<String>, handler: CompletionHandler?) {
        CallLogger.log(0, "deleteRecentCalls, callIdList: $callIdList")
        val tuiCallEngine = TUICallEngine.createInstance(appContext)
        // The result reaches the handler through DeleteRecordCallback, which also holds the store.
        tuiCallEngine.deleteRecordCalls(callIdList, DeleteRecordCallback(this, handler))
    }

    override fun getObserverState(): CallState {
        return callState
    }

    /**
     * Unlike calls, the ids go to the engine as given, with no self filtering, no deduplication
     * and no size limit. InviteCallback holds only the handler.
     */
    override fun invite(participantIds: MutableList<String?>, params: CallParams?, handler: CompletionHandler?) {
        CallLogger.log(0, "invite, participantIds: $participantIds params: $params")
        val tuiCallEngine = TUICallEngine.createInstance(appContext)
        val tuiCallParams = CallConverter.toTuiCallParams(params)
        val inviteCallback = InviteCallback(handler)
        tuiCallEngine.inviteUser(participantIds, tuiCallParams, inviteCallback)
    }

    override fun join(callId: String, handler: CompletionHandler?) {
        CallLogger.log(0, "join, callId: $callId")
        val tuiCallEngine = TUICallEngine.createInstance(appContext)
        val joinCallback = JoinCallback(this, handler, callId)
        tuiCallEngine.join(callId, joinCallback)
    }

    override fun queryRecentCalls(cursor: String, count: Int, handler: CompletionHandler?) {
        CallLogger.log(0, "queryRecentCalls, cursor: $cursor count $count")
        val tuiCallEngine = TUICallEngine.createInstance(appContext)
        // The engine query receives null, so cursor and count appear only in the log.
        tuiCallEngine.queryRecentCalls(null, QueryRecentCallsCallback(this, handler))
    }

    override fun removeListener(listener: CallListener) {
        listenerRegistry.remove(listener)
    }

    /**
     * Accept, hangup and reject give their callbacks only the handler, and none of them changes a
     * flow here.
     */
    override fun accept(handler: CompletionHandler?) {
        CallLogger.log(0, "accept")
        val tuiCallEngine = TUICallEngine.createInstance(appContext)
        val acceptCallback = AcceptCallback(handler)
        tuiCallEngine.accept(acceptCallback)
    }

    override fun hangup(handler: CompletionHandler?) {
        CallLogger.log(0, "hangup")
        val tuiCallEngine = TUICallEngine.createInstance(appContext)
        val hangupCallback = HangupCallback(handler)
        tuiCallEngine.hangup(hangupCallback)
    }

    override fun reject(handler: CompletionHandler?) {
        CallLogger.log(0, "reject")
        val tuiCallEngine = TUICallEngine.createInstance(appContext)
        val rejectCallback = RejectCallback(handler)
        tuiCallEngine.reject(rejectCallback)
    }

    companion object {
        /**
         * The shared store is built on first access under a lock. Concurrent first callers get the
         * same object, and its observer is added once.
         */
        val instance: CallStoreImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CallStoreImpl() }

        @JvmStatic
        fun updateParticipantStatus(
            store: CallStoreImpl,
            participantId: String?,
            status: CallParticipantStatus
        ) {
            // Null or empty ids are ignored by both helpers.
            if (participantId.isNullOrEmpty()) {
                return
            }
            val currentList = store.participantsFlow.value
            val existingInfo = currentList.firstOrNull { it.id == participantId }
            // The id stays absent from the set until the profile lookup returns, so further status
            // updates for it keep taking this branch.
            if (existingInfo == null) {
                // Unknown participant: load the profile first, the callback adds it to the set
                val newInfo = CallParticipantInfo().apply {
                    id = participantId
                    this.status = status
                }
                V2TIMManager.getFriendshipManager()
                    .getFriendsInfo(mutableListOf(newInfo.id), FriendsInfoCallback(ParticipantInfoCallback(newInfo, store)))
            } else {
                // The matching entry is copied with the new status in place, and the other entries
                // keep their order. For example, [a, b] with a new status for b gives [a, b'],
                // where b' is b with that status.
                store.participantsFlow.update { current ->
                    current.map { item ->
                        if (item.id == participantId) item.copy(status = status) else item
                    }.toCollection(LinkedHashSet())
                }
            }
        }

        @JvmStatic
        fun removeParticipant(store: CallStoreImpl, participantId: String?) {
            if (participantId.isNullOrEmpty()) {
                return
            }
            // The filter keeps the order of the remaining entries. Removing an absent id yields an
            // equal set, which StateFlow does not emit again.
            store.participantsFlow.value = store.participantsFlow.value.filter {
                it.id != participantId
            }.toCollection(LinkedHashSet())
        }

        @JvmStatic
        fun reset(store: CallStoreImpl) {
            // All pending messages are removed before the thread quits. quitSafely then lets the
            // looper finish without taking new work.
            store.handler?.removeCallbacksAndMessages(null)
            store.handler = null
            if (store.handlerThread != null) {
                store.handlerThread?.quitSafely()
                store.handlerThread = null
            }
            // Collectors first see the old call with duration 0, then the default CallInfo
            // assigned below.
            store.callInfoFlow.update { it.copy(duration = 0L) }
            // Camera and microphone are closed only when DeviceStore reports them as ON.
            if (DeviceStore.shared().deviceState.cameraStatus.value == DeviceStatus.ON) {
                DeviceStore.shared().closeLocalCamera()
            }
            if (DeviceStore.shared().deviceState.microphoneStatus.value == DeviceStatus.ON) {
                DeviceStore.shared().closeLocalMicrophone()
            }
            store.callInfoFlow.value = CallInfo()
            // id, name and avatar are kept, so the next calls still finds a self id. Only status
            // and media availability are cleared.
            store.selfInfoFlow.update {
                it.copy(
                    status = CallParticipantStatus.None,
                    isAudioAvailable = false,
                    isVideoAvailable = false
                )
            }
            store.participantsFlow.value = LinkedHashSet()
            store.statusMapFlow.value = LinkedHashMap()
            store.attributeMapFlow.value = LinkedHashMap()
        }
    }
}
