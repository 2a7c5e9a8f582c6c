package io.trtc.tuikit.atomicxcore.impl.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DuplicateConversationMutedCallback implements V2TIMCallback {
    public final CompletionHandler handler;
    public final String conversationId;
    public final boolean mute;

    public DuplicateConversationMutedCallback(CompletionHandler handler, String conversationId, boolean mute) {
        this.handler = handler;
        this.conversationId = conversationId;
        this.mute = mute;
    }

    @Override
    public void onSuccess() {
        // Same behaviour as ConversationMutedCallback: the event is sent first, then the optional
        // handler is called.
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
        // Only the handler hears about failures, with a null description replaced by "Unknown
        // error".
        if (handler != null) {
            handler.onFailure(code, desc != null ? desc : "Unknown error");
        }
    }
}
