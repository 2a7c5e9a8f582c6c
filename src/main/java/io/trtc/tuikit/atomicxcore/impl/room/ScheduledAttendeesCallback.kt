/*
 * Handles a fetched page of scheduled attendees for one room. The attendees are converted to room
 * users and written into the current room info when its id matches. They also go into the matching
 * entry of the store's participants list, then to the handler with the paging cursor.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import kotlinx.coroutines.flow.update

internal class ScheduledAttendeesCallback(
    private val roomId: String,
    private val store: RoomStoreImpl,
    private val handler: ListResultCompletionHandler?
) : TUIConferenceListManager.FetchScheduledAttendeesCallback {
    override fun onSuccess(result: TUIConferenceListManager.ScheduledAttendeesResult) {
        // Each page replaces the earlier attendee list rather than appending to it.
        val roomUsers = result.scheduleAttendees.map { RoomInfoConverter.toRoomUser(it) }

        // Update roomInfoFlow if this is the current room
        if (roomId == store.roomInfoFlow.value.roomID) {
            store.roomInfoFlow.update { it.copy(scheduleAttendees = roomUsers) }
        }

        // Update the matching item in the participants list
        store.participants.update { list ->
            list.map { item ->
                if (item.roomID == roomId) item.copy(scheduleAttendees = roomUsers) else item
            }
        }

        handler?.onSuccess(roomUsers, result.cursor)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
