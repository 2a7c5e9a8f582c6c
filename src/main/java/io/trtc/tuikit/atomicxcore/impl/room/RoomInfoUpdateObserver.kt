/*
 * Copies room-wide setting changes from the engine's room observer into store.roomInfoFlow. Every
 * callback first checks that its roomId matches the current room's roomID, so events for any other
 * room are ignored, then sets a single field through update with copy, leaving the rest of
 * RoomInfo as it was.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

import kotlinx.coroutines.flow.update

class RoomInfoUpdateObserver(private val store: RoomStoreImpl) : TUIRoomObserver() {

    override fun onAllUserMicrophoneDisableChanged(roomId: String, isDisable: Boolean) {
        if (isCurrentRoom(roomId)) store.roomInfoFlow.update { it.copy(isAllMicrophoneDisabled = isDisable) }
    }

    override fun onAllUserCameraDisableChanged(roomId: String, isDisable: Boolean) {
        if (isCurrentRoom(roomId)) store.roomInfoFlow.update { it.copy(isAllCameraDisabled = isDisable) }
    }

    override fun onSendMessageForAllUserDisableChanged(roomId: String, isDisable: Boolean) {
        if (isCurrentRoom(roomId)) store.roomInfoFlow.update { it.copy(isAllMessageDisabled = isDisable) }
    }

    override fun onRoomNameChanged(roomId: String, roomName: String) {
        if (isCurrentRoom(roomId)) store.roomInfoFlow.update { it.copy(roomName = roomName) }
    }

    override fun onRoomUserCountChanged(roomId: String, userCount: Int) {
        if (isCurrentRoom(roomId)) store.roomInfoFlow.update { it.copy(participantCount = userCount) }
    }

    override fun onScreenShareForAllUserDisableChanged(roomId: String, isDisable: Boolean) {
        if (isCurrentRoom(roomId)) store.roomInfoFlow.update { it.copy(isAllScreenShareDisabled = isDisable) }
    }

    /**
     * The current roomID is read fresh on each call, so once the current room changes, callbacks
     * for the old room ID are dropped.
     */
    private fun isCurrentRoom(roomId: String): Boolean = roomId == store.roomInfoFlow.value.roomID
}
