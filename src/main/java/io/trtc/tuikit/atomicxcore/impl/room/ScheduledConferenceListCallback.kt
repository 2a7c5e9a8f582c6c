/*
 * Stores a page of scheduled conferences in the store's participants list. An empty request cursor
 * marks the first page, which replaces the list; later pages append only rooms whose ids are not
 * already present. The returned cursor is saved to currentRoomId and passed to the handler with
 * the converted page.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import kotlinx.coroutines.flow.update

internal class ScheduledConferenceListCallback(
    private val requestCursor: String,
    private val store: RoomStoreImpl,
    private val handler: ListResultCompletionHandler?
) : TUIConferenceListManager.FetchScheduledConferenceListCallback {
    override fun onSuccess(conferenceList: TUIConferenceListManager.ScheduledConferenceListResult) {
        // Conferences the converter maps to null are dropped from the page.
        val roomInfos = conferenceList.conferenceInfoList.mapNotNull { RoomInfoConverter.toRoomInfo(it) }
        val cursor = conferenceList.cursor

        // Update participants list
        if (requestCursor.isEmpty()) {
            store.participants.value = roomInfos
        } else {
            if (roomInfos.isNotEmpty()) {
                // Example: the list holds rooms A and B and the page brings B and C; only C is
                // appended, giving A, B, C.
                val existingRoomIds = store.participants.value.map { it.roomID }.toSet()
                val uniqueNewInfos = roomInfos.filter { it.roomID !in existingRoomIds }
                if (uniqueNewInfos.isNotEmpty()) {
                    store.participants.update { it + uniqueNewInfos }
                }
            }
        }
        // The cursor is stored even when nothing was appended.
        store.currentRoomId.value = cursor
        // The handler gets the whole converted page, including rooms skipped above as duplicates.
        handler?.onSuccess(roomInfos, cursor)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
