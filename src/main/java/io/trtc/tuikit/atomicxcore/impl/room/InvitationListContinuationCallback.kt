/*
 * Suspending counterpart of InvitationListCallback. The raw invitation-list result resumes the
 * waiting coroutine unconverted. An engine error is logged at level 2 through the participant
 * store's logger and turned into a RoomException thrown at the suspension point.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class InvitationListContinuationCallback(
    private val continuation: Continuation<TUIConferenceInvitationManager.InvitationListResult>,
    private val repository: RoomParticipantStoreImpl
) : TUIConferenceInvitationManager.GetInvitationListCallback {

    override fun onSuccess(conferenceList: TUIConferenceInvitationManager.InvitationListResult) {
        continuation.resume(conferenceList)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        repository.logger.log(2, "fetchInvitationList, onError error:$error,message:$message")
        // The error code the awaiting caller sees is the engine error's numeric value.
        continuation.resumeWithException(
            RoomException(
                error.value,
                message
            )
        )
    }
}
