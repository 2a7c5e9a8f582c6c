/*
 * Turns the IM SDK's result for deleting one message into kit-level notifications. On success it
 * posts an onMessageDeleted engine event whose messageIDList holds just this ID, then calls the
 * handler. On error it passes code and description to the handler and posts nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class DeleteMessageCallback implements V2TIMCallback {
    public final String messageID;
    public final CompletionHandler callback;

    public DeleteMessageCallback(String messageID, CompletionHandler callback) {
        this.messageID = messageID;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        // With no handler the error is dropped without any trace.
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
            "onMessageDeleted",
            MapsKt.mapOf(
                TuplesKt.to("messageIDList", CollectionsKt.listOf(messageID))
            )
        );
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
