/*
 * Handles the friend-profile lookup started for a participant first seen in a status update, and
 * adds that participant to the store's set in both outcomes. On success it first sets the display
 * name and avatar from the profile; on error it adds the participant unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo

import kotlinx.coroutines.flow.update

class ParticipantInfoCallback(
    private val participantInfo: CallParticipantInfo,
    private val store: CallStoreImpl
) : TUICommonDefine.ValueCallback<List<CallParticipantInfo>> {
    override fun onError(errCode: Int, errMsg: String?) {
        CallLogger.log(2, "getFriendsInfo fail, errCode: $errCode errMsg: $errMsg")
        store.participantsFlow.update { current ->
            (current + participantInfo).toCollection(LinkedHashSet())
        }
    }

    override fun onSuccess(data: List<CallParticipantInfo>) {
        // Only the first entry is read. An empty list throws here, and the participant is not
        // added.
        val info = data[0]
        val remark = info.remark
        val name = info.name
        // Prefer the remark, then the nickname, then the user id
        participantInfo.name = when {
            remark.isNotEmpty() -> remark
            name.isNotEmpty() -> name
            else -> info.id
        }
        participantInfo.avatarUrl = info.avatarUrl
        store.participantsFlow.update { current ->
            (current + participantInfo).toCollection(LinkedHashSet())
        }
    }
}
