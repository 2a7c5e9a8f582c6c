/*
 * Reports the life of one outgoing message as engine events keyed by the owning conversation's
 * conversationID and the message's ID. Progress updates become onMessageSendProgress events only.
 * Success posts onMessageSendSuccess and then calls the handler, and failure posts
 * onMessageSendFailed and then passes code and description to the handler. Unlike the other
 * message callbacks here, failure also emits an event, so listeners learn of it even without a
 * handler.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMSendCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class SendMessageCallback implements V2TIMSendCallback {
    public final ConversationMessageManager conversation;
    public final MessageInfo message;
    public final CompletionHandler callback;

    public SendMessageCallback(ConversationMessageManager conversation, MessageInfo message, CompletionHandler callback) {
        this.conversation = conversation;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        // The message ID is read from the MessageInfo when the event fires, not captured at
        // construction.
        EventCenter.notifyEngineEvent(
            "onMessageSendSuccess",
            MapsKt.mapOf(
                TuplesKt.to("conversationID", conversation.conversationID),
                TuplesKt.to("messageID", message.getMsgID())
            )
        );
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onProgress(int progress) {
        // Progress never reaches the CompletionHandler; the int from the SDK is forwarded
        // unchanged.
        EventCenter.notifyEngineEvent(
            "onMessageSendProgress",
            MapsKt.mapOf(
                TuplesKt.to("conversationID", conversation.conversationID),
                TuplesKt.to("messageID", message.getMsgID()),
                TuplesKt.to("progress", progress)
            )
        );
    }

    @Override
    public void onError(int code, String desc) {
        EventCenter.notifyEngineEvent(
            "onMessageSendFailed",
            MapsKt.mapOf(
                TuplesKt.to("conversationID", conversation.conversationID),
                TuplesKt.to("messageID", message.getMsgID())
            )
        );
        if (callback != null) {
            if (desc == null) {
                desc = "";
            }
            callback.onFailure(code, desc);
        }
    }
}
