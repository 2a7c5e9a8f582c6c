/*
 * Receives live room events: changed live info, and the ID of a live that stopped or was joined.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import androidx.annotation.NonNull;

import io.trtc.tuikit.atomicxcore.api.live.LiveInfo;

public interface LiveEventListener {
    void onLiveInfoChanged(@NonNull LiveInfo liveInfo);
    void onLiveStopped(@NonNull String liveId);
    void onLiveJoined(@NonNull String liveId);
}
