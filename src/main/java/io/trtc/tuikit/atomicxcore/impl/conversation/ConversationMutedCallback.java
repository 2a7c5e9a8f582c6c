/*
 * Relays the IM SDK's result of a conversation mute change. Success broadcasts
 * onConversationMutedChanged with the conversation ID and the mute flag, then informs the optional
 * handler. Errors go only to the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ConversationMutedCallback implements V2TIMCallback {
    public final CompletionHandler handler;
    public final String conversationId;
    public final boolean mute;

    public ConversationMutedCallback(CompletionHandler handler, String conversationId, boolean mute) {
        this.handler = handler;
        this.conversationId = conversationId;
        this.mute = mute;
    }

    @Override
    public void onSuccess() {
        // The broadcast happens even when handler is null, and it runs before the handler.
        EventCenter.notifyEvent("onConversationMutedChanged",
                MapsKt.mapOf(
                        TuplesKt.to("conversationID", conversationId),
                        TuplesKt.to("mute", mute)
                ));
        if (handler != null) {
            handler.onSuccess();
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (handler != null) {
            // A null description becomes "Unknown error".
            handler.onFailure(code, desc != null ? desc : "Unknown error");
        }
    }
}
