package io.trtc.tuikit.atomicxcore.impl.live;

import androidx.annotation.NonNull;

public abstract class LiveSeatStoreProvider {
    @NonNull
    public static LiveListStoreImpl getLiveSeatStore() {
        // Returns the LiveListStoreImpl held in its lazyInstance, not a seat-specific store type.
        return LiveListStoreImpl.lazyInstance.getValue();
    }
}
