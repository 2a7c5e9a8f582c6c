/*
 * Forwards co-guest events seen from the guest side to one callback captured at construction. Each
 * method copies its SDK arguments into keyed objects and passes the method name plus the
 * JSON.stringify text. Host users are cut down to userID, userName and avatarURL inline in each
 * method rather than through a shared converter. The no-response reason is turned into a string
 * before sending.
 */
package uts.sdk.modules.tuikitAtomicX

import io.dcloud.uts.JSON
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.NoResponseReason

class TCoGuestGuestListener (options: NativeLiveListener): GuestListener() {
    private val listener: (event: String, data: String) -> Unit;
    
    init {
        this.listener = options.listener;
    }

    /**
     * The host is wrapped under "hostUser", so the receiver reads data.hostUser.userID. No
     * LiveUserInfo fields besides the three listed are forwarded.
     */
    override fun onHostInvitationReceived(hostUser: LiveUserInfo) {
        val data = _uO(
            "hostUser" to _uO(
                "userID" to hostUser.userID,
                "userName" to hostUser.userName,
                "avatarURL" to hostUser.avatarURL,
            ),
        )
        console.log("$TAG onHostInvitationReceived hostUser: ${JSON.stringify(data)}")
        listener.invoke("onHostInvitationReceived", JSON.stringify(data))
    }
    
    override fun onHostInvitationCancelled(hostUser: LiveUserInfo) {
        val data = _uO(
            "hostUser" to _uO(
                "userID" to hostUser.userID,
                "userName" to hostUser.userName,
                "avatarURL" to hostUser.avatarURL,
            ),
        )
        console.log("$TAG onHostInvitationCancelled hostUser: ${JSON.stringify(data)}")
        listener.invoke("onHostInvitationCancelled", JSON.stringify(data))
    }
    
    /**
     * isAccept sits beside hostUser at the top level, for example {"isAccept": true, "hostUser":
     * {...}}.
     */
    override fun onGuestApplicationResponded(isAccept: Boolean, hostUser: LiveUserInfo) {
        val hostUserData = _uO(
            "userID" to hostUser.userID,
            "userName" to hostUser.userName,
            "avatarURL" to hostUser.avatarURL,
        )

        val data = _uO(
            "isAccept" to isAccept,
            "hostUser" to hostUserData,
        )
        console.log("$TAG onGuestApplicationResponded isAccept: $isAccept, hostUser: ${JSON.stringify(data)}")
        listener.invoke("onGuestApplicationResponded", JSON.stringify(data))
    }

    override fun onGuestApplicationNoResponse(reason: NoResponseReason) {
        // ALREADY_SEATED is sent by name, and every other reason value is sent as "TIMEOUT".
        val data = _uO(
            "reason" to if (reason == NoResponseReason.ALREADY_SEATED) "ALREADY_SEATED" else "TIMEOUT",
        )
        console.log("$TAG onGuestApplicationNoResponse reason: ${JSON.stringify(data)}")
        listener.invoke("onGuestApplicationNoResponse", JSON.stringify(data))
    }
    
    override fun onKickedOffSeat(seatIndex: Int, hostUser: LiveUserInfo) {
        // Unlike the other methods here, this one logs the raw arguments before building the
        // payload and never logs the serialized JSON. seatIndex is passed through as the integer
        // received.
        console.log("$TAG onKickedOffSeat seatIndex: $seatIndex, hostUser: $hostUser")
        val hostUserData = _uO(
            "userID" to hostUser.userID,
            "userName" to hostUser.userName,
            "avatarURL" to hostUser.avatarURL,
        )

        val data = _uO(
            "seatIndex" to seatIndex,
            "hostUser" to hostUserData,
        )
        listener.invoke("onKickedOffSeat", JSON.stringify(data))
    }
}
