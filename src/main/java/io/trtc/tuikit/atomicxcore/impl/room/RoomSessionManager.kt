/*
 * Keeps room observers grouped by room ID in a concurrent map of maps and detaches them when a
 * room is cleared. A single lazily created instance is shared, and building it first ensures the
 * live engine is initialized.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveEngineHolder
import java.util.concurrent.ConcurrentHashMap

internal class RoomSessionManager {

    private val roomSessions = ConcurrentHashMap<String, MutableMap<String, RoomObserver>>()

    companion object {
        val instance by lazy { RoomSessionManager() }
    }

    init {
        LiveEngineHolder.ensureInitialized()
    }

    fun clearRoom(roomID: String) {
        // Remove hands back a room's observers at most once, so clearing the same room twice skips
        // the loop the second time. The device store is reset either way.
        roomSessions.remove(roomID)?.values?.forEach { observer ->
            // Detach the observer from its sources and drop all cached room state
            val participantObserver = observer as RoomParticipantObserver
            participantObserver.currentRoomID = null
            participantObserver.isObserving = false
            participantObserver.participantSource.removeObserver(participantObserver.participantObserver)
            participantObserver.requestSource.removeObserver(participantObserver.requestObserver)
            participantObserver.invitationSource.removeObserver(participantObserver.invitationObserver)
            val listHolder = participantObserver.listHolder
            listHolder.userCache.clear()
            listHolder.requestCache.clear()
            listHolder.invitationCache.clear()
            listHolder.callCache.clear()
            listHolder.userList.value = emptyList()
            listHolder.requestList.value = emptyList()
        }
        DeviceStore.shared().reset()
    }
}
