/*
 * Turns the IM SDK's result for deleting several messages into kit-level notifications. On success
 * it posts one onMessageDeleted event with the whole ID list under messageIDList, the same key the
 * single-delete callback uses, and then calls the handler. Errors reach the handler only.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import java.util.ArrayList;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DeleteMessagesCallback implements V2TIMCallback {
    public final ArrayList<String> messageIDList;
    public final CompletionHandler callback;

    public DeleteMessagesCallback(ArrayList<String> messageIDList, CompletionHandler callback) {
        this.messageIDList = messageIDList;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        if (callback != null) {
            // A null description from the SDK reaches the handler as an empty string.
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
                TuplesKt.to("messageIDList", messageIDList)
            )
        );
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
