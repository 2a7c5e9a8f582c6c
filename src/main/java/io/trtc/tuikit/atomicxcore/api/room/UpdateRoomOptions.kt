/*
 * Holds a new room name and password, with bit flags selecting fields.
 */
package io.trtc.tuikit.atomicxcore.api.room

data class UpdateRoomOptions(
    var roomName: String = "",
    var password: String = ""
) {

    enum class ModifyFlag(val value: Int) {
        ROOM_NAME(0x1),
        PASSWORD(0x1 shl 1)
    }
}
