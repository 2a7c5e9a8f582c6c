/*
 * Adapts the engine's invitation-list callback to the handler API. Each invitation is converted to
 * a room call and passed on with the paging cursor; errors pass through unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler

internal class InvitationListCallback(
    private val handler: ListResultCompletionHandler?
) : TUIConferenceInvitationManager.GetInvitationListCallback {
    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess(result: TUIConferenceInvitationManager.InvitationListResult) {
        val roomCalls = result.invitationList.map { RoomInfoConverter.toRoomCall(it) }
        // The cursor is forwarded as given, for the caller's next page request.
        handler?.onSuccess(roomCalls, result.cursor)
    }
}
