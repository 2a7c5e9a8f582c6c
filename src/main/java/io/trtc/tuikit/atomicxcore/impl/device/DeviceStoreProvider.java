/*
 * Java-side accessor: getDeviceStore returns whatever DeviceStoreImpl.lazyInstance yields, so
 * every caller shares that value.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import androidx.annotation.NonNull;

public abstract class DeviceStoreProvider {

    /**
     * Static access to the DeviceStoreImpl held in its lazyInstance.
     */
    @NonNull
    public static DeviceStoreImpl getDeviceStore() {
        return DeviceStoreImpl.lazyInstance.getValue();
    }
}
