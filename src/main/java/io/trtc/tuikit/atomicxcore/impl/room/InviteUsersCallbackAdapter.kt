/*
 * Adapts the engine's invite-users callback to CallUserToRoomCompletionHandler. On success every
 * user ID keeps its key while its invitation code becomes a RoomCallResult in a new mutable map;
 * on error the error's numeric value and message are passed on. With a null handler both outcomes
 * are dropped.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager

import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomCallResult

class InviteUsersCallbackAdapter(
    private val handler: CallUserToRoomCompletionHandler?,
) : TUIConferenceInvitationManager.InviteUsersCallback {

    override fun onSuccess(resultMap: MutableMap<String, TUIConferenceInvitationManager.InvitationCode>) {
        handler?.onSuccess(resultMap.mapValues {
            when (it.value) {
                TUIConferenceInvitationManager.InvitationCode.SUCCESS -> RoomCallResult.SUCCESS
                TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_INVITATION_LIST -> RoomCallResult.ALREADY_IN_CALLING
                TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_CONFERENCE -> RoomCallResult.ALREADY_IN_ROOM
            }
        }.toMutableMap())
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
