/*
 * Java-side accessor for LiveListStoreImpl. The abstract class only exposes the static getter, and
 * every caller shares what lazyInstance yields.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import androidx.annotation.NonNull;

public abstract class LiveListStoreProvider {
    @NonNull
    public static LiveListStoreImpl getLiveListStore() {
        // Static access to the LiveListStoreImpl held in its lazyInstance.
        return LiveListStoreImpl.lazyInstance.getValue();
    }
}
