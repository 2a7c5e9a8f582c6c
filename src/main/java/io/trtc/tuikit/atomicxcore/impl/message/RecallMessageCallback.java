/*
 * Turns the IM SDK's result for recalling a message into kit-level notifications. On success it
 * posts onMessageRecalled with the messageID, then calls the handler. On error it passes code and
 * description to the handler, with a null description turned into an empty one, and posts no
 * event.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class RecallMessageCallback implements V2TIMCallback {
    public final String messageID;
    public final CompletionHandler callback;

    public RecallMessageCallback(String messageID, CompletionHandler callback) {
        this.messageID = messageID;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        if (callback != null) {
            if (desc == null) {
                desc = "";
            }
            callback.onFailure(code, desc);
        }
    }

    @Override
    public void onSuccess() {
        EventCenter.notifyEngineEvent(
            "onMessageRecalled",
            MapsKt.mapOf(
                TuplesKt.to("messageID", messageID)
            )
        );
        // The event goes out before the handler runs, and it is posted even when no handler was
        // given.
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
