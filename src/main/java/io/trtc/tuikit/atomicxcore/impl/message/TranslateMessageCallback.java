/*
 * Turns the IM SDK's translation result for one message into kit-level notifications. A non-null
 * result map is posted as onMessageTranslated together with the messageID and targetLanguage, and
 * then the handler is told of success. A null result goes to the handler as failure code 6017 with
 * no event.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class TranslateMessageCallback implements V2TIMValueCallback {
    public final CompletionHandler callback;
    public final String messageID;
    public final String targetLanguage;

    public TranslateMessageCallback(CompletionHandler callback, String messageID, String targetLanguage) {
        this.callback = callback;
        this.messageID = messageID;
        this.targetLanguage = targetLanguage;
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
    @SuppressWarnings("unchecked")
    public void onSuccess(Object data) {
        // The cast checks only that data is a HashMap, not its key and value types; a null passes
        // the cast and is handled below.
        HashMap<String, String> translatedTextMap = (HashMap<String, String>) data;
        if (translatedTextMap == null) {
            if (callback != null) {
                callback.onFailure(6017, "Translation result is null");
            }
            // Returning here keeps a null map out of the event and stops a later onSuccess call on
            // the handler.
            return;
        }

        EventCenter.notifyEngineEvent(
            "onMessageTranslated",
            MapsKt.mapOf(
                TuplesKt.to("messageID", messageID),
                TuplesKt.to("targetLanguage", targetLanguage),
                TuplesKt.to("translatedTextMap", translatedTextMap)
            )
        );
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
