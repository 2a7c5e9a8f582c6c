/*
 * Exception holding a code and message; code 7 with text "x" reads "7 : x".
 */
package io.trtc.tuikit.atomicxcore.impl.room

internal class RoomException(
    internal val code: Int,
    internal val errorMessage: String
) : Exception("$code : $errorMessage")
