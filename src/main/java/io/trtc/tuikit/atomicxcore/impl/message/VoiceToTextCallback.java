/*
 * Turns the IM SDK's speech-to-text result for a voice message into kit-level notifications. A
 * non-empty text is posted as onVoiceConvertedToText with messageID, language and the text under
 * asrText, and then the handler gets success. A null or empty string goes to the handler as
 * failure 6017 without an event.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class VoiceToTextCallback implements V2TIMValueCallback {
    public final CompletionHandler callback;
    public final String messageID;
    public final String language;

    public VoiceToTextCallback(CompletionHandler callback, String messageID, String language) {
        this.callback = callback;
        this.messageID = messageID;
        this.language = language;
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
    public void onSuccess(Object data) {
        String text = (String) data;
        // An empty string counts as no result: "" yields onFailure(6017, ...) rather than a
        // success with blank text.
        if (text == null || text.length() == 0) {
            if (callback != null) {
                callback.onFailure(6017, "Conversion result is null");
            }
            return;
        }
        EventCenter.notifyEngineEvent(
            "onVoiceConvertedToText",
            MapsKt.mapOf(
                TuplesKt.to("messageID", messageID),
                TuplesKt.to("language", language),
                TuplesKt.to("asrText", text)
            )
        );
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
