/*
 * Supplies a new, empty RoomStoreImpl on every invocation and caches nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.room

internal object ObservableStoreFactory: () -> RoomStoreImpl {

    override fun invoke(): RoomStoreImpl {
        return RoomStoreImpl()
    }

}
