/*
 * Turns the IM SDK's result for pinning or unpinning a message in a group into kit-level
 * notifications. On success it posts onMessagePinned with the messageID, groupID and isPinned
 * given at construction, then calls the handler. On error only the handler hears of it.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PinMessageCallback implements V2TIMCallback {
    public final String messageID;
    public final String groupID;
    /**
     * True reports a pin and false an unpin; the event copies this flag as given rather than any
     * state read back from the SDK.
     */
    public final boolean isPinned;
    public final CompletionHandler callback;

    public PinMessageCallback(String messageID, String groupID, boolean isPinned, CompletionHandler callback) {
        this.messageID = messageID;
        this.groupID = groupID;
        this.isPinned = isPinned;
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
            "onMessagePinned",
            MapsKt.mapOf(
                TuplesKt.to("messageID", messageID),
                TuplesKt.to("groupID", groupID),
                TuplesKt.to("isPinned", isPinned)
            )
        );
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
