/*
 * Bridges the engine's scheduled-attendee fetch into a suspended coroutine. Success resumes it
 * with the raw result. Failure logs at level 2 and resumes it with a RoomException built from the
 * engine error's value and message.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class AttendeeListCallback(
    private val continuation: Continuation<TUIConferenceListManager.ScheduledAttendeesResult>,
    private val repository: RoomParticipantStoreImpl
) : TUIConferenceListManager.FetchScheduledAttendeesCallback {
    override fun onSuccess(result: TUIConferenceListManager.ScheduledAttendeesResult) {
        continuation.resume(result)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        repository.logger.log(2, "fetchAttendeeList, onError error:$error,message:$message")
        // The awaiting coroutine throws this exception at its suspension point; a continuation may
        // be resumed only once.
        continuation.resumeWithException(
            RoomException(
                error.value,
                message
            )
        )
    }
}
