/*
 * Exposes LiveStore's lazily created shared instance through one static accessor.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import androidx.annotation.NonNull;

public abstract class LiveStoreProvider {
    @NonNull
    public static LiveStore getLiveStore() {
        return LiveStore.lazyInstance.getValue();
    }
}
