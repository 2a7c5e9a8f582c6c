/*
 * Converts a fetched conference record into the API's RoomInfo and hands it to the optional
 * handler. Engine errors reach the handler as the error's numeric value and message, and with a
 * null handler both outcomes are dropped.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.room.GetRoomInfoCompletionHandler

internal class RoomInfoCallback(
    private val handler: GetRoomInfoCompletionHandler?
) : TUIConferenceListManager.FetchConferenceInfoCallback {
    override fun onSuccess(conference: TUIConferenceListManager.ConferenceInfo) {
        val roomInfo = RoomInfoConverter.toRoomInfo(conference)
        handler?.onSuccess(roomInfo)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
