/*
 * Converts call data between this library's types and the TUICallDefine engine types. Outgoing
 * CallParams become engine params that carry fixed offline-push settings. Engine media types and
 * end reasons map back to library enums, and null or unlisted values become null or Unknown.
 */
package io.trtc.tuikit.atomicxcore.impl.call;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.cloud.tuikit.engine.call.TUICallDefine;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import io.trtc.tuikit.atomicxcore.api.call.CallEndReason;
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType;
import io.trtc.tuikit.atomicxcore.api.call.CallParams;
import io.trtc.tuikit.atomicxcore.api.login.LoginStore;
import io.trtc.tuikit.atomicxcore.api.login.UserProfile;

public abstract class CallConverter {

    @NonNull
    public static final TUICallDefine.CallParams toTuiCallParams(@Nullable CallParams callParams) {
        TUICallDefine.CallParams params = new TUICallDefine.CallParams();
        // Null input yields a default engine params object with no room ID and no offline push
        // info.
        if (callParams == null) return params;

        // The string room ID is wrapped in a new engine RoomId object.
        TUICommonDefine.RoomId roomId = new TUICommonDefine.RoomId();
        roomId.strRoomId = callParams.getRoomId();
        params.roomId = roomId;
        // Timeout, ephemeral flag, group ID and user data are assigned field for field without
        // checks.
        params.timeout = callParams.getTimeout();
        params.isEphemeralCall = callParams.isEphemeralCall();
        params.chatGroupId = callParams.getChatGroupId();
        params.userData = callParams.getUserData();

        TUICallDefine.OfflinePushInfo offlinePushInfo = new TUICallDefine.OfflinePushInfo();
        // Reads the login state at conversion time. With no logged-in user the push title is null.
        UserProfile loginUser = LoginStore.shared.getLoginState().getLoginUserInfo().getValue();
        offlinePushInfo.title = loginUser != null ? loginUser.getUserID() : null;
        // The push text, sounds, category and iOS VoIP type are constants and are the same for
        // every call.
        offlinePushInfo.desc = "You have a new call.";
        offlinePushInfo.setIgnoreIOSBadge(false);
        offlinePushInfo.setIOSSound("phone_ringing.mp3");
        offlinePushInfo.androidSound = "phone_ringing";
        offlinePushInfo.androidHuaWeiCategory = "IM";
        offlinePushInfo.setIOSPushType(TUICallDefine.IOSOfflinePushType.VoIP);
        params.offlinePushInfo = offlinePushInfo;
        return params;
    }


    @Nullable
    public static final CallMediaType toCallMediaType(@Nullable TUICallDefine.MediaType type) {
        // Null and any value other than Audio or Video both return null.
        if (type == null) return null;

        switch (type) {
            case Audio:
                return CallMediaType.Audio;

            case Video:
                return CallMediaType.Video;

            default:
                return null;
        }
    }

    @NonNull
    public static final CallEndReason toCallEndReason(@Nullable TUICallDefine.CallEndReason reason) {
        // Null and unlisted reasons both give Unknown, so the result is never null.
        if (reason == null) return CallEndReason.Unknown;

        switch (reason) {
            case Hangup: {
                return CallEndReason.Hangup;
            }
            // The engine's OtherLineBusy is reported under the shorter name LineBusy.
            case OtherLineBusy: {
                return CallEndReason.LineBusy;
            }
            case Reject: {
                return CallEndReason.Reject;
            }
            case NoResponse: {
                return CallEndReason.NoResponse;
            }
            case Offline: {
                return CallEndReason.Offline;
            }
            case Canceled: {
                return CallEndReason.Canceled;
            }
            case OtherDeviceAccepted: {
                return CallEndReason.OtherDeviceAccepted;
            }
            case OtherDeviceReject: {
                return CallEndReason.OtherDeviceReject;
            }
            case EndByServer: {
                return CallEndReason.EndByServer;
            }
            default: {
                return CallEndReason.Unknown;
            }
        }
    }
}
