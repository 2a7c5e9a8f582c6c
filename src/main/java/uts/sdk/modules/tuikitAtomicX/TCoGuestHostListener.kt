/*
 * Forwards co-guest events seen from the host side to one callback captured at construction. Each
 * method logs its raw arguments and copies each guest or host user into a keyed object of userID,
 * userName and avatarURL. It wraps those objects with any flag or reason, then passes the method
 * name plus the JSON.stringify text to the callback. None of these methods logs the serialized
 * payload.
 */
package uts.sdk.modules.tuikitAtomicX

import io.dcloud.uts.JSON
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.trtc.tuikit.atomicxcore.api.live.HostListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.NoResponseReason

class TCoGuestHostListener (options: NativeLiveListener): HostListener() {
    private val listener: (event: String, data: String) -> Unit;
    
    init {
        this.listener = options.listener;
    }
    
    /**
     * The user is wrapped under "guestUser" rather than sent as the top-level object, so the
     * receiver reads data.guestUser.userID. onGuestApplicationCancelled sends the same shape and
     * differs only in event name.
     */
    override fun onGuestApplicationReceived(guestUser: LiveUserInfo) {
        console.log("$TAG onGuestApplicationReceived guestUser: $guestUser")
        val guestUserData = _uO(
            "userID" to guestUser.userID,
            "userName" to guestUser.userName,
            "avatarURL" to guestUser.avatarURL,
        )
        val data = _uO(
            "guestUser" to guestUserData,
        )

        listener.invoke("onGuestApplicationReceived", JSON.stringify(data))
    }
    
    override fun onGuestApplicationCancelled(guestUser: LiveUserInfo) {
        console.log("$TAG onGuestApplicationCancelled guestUser: $guestUser")
        val guestUserData = _uO(
            "userID" to guestUser.userID,
            "userName" to guestUser.userName,
            "avatarURL" to guestUser.avatarURL,
        )
        val data = _uO(
            "guestUser" to guestUserData,
        )
        listener.invoke("onGuestApplicationCancelled", JSON.stringify(data))
    }
    
    /**
     * Both users are sent so the receiver knows which other host handled the guest's application.
     * Each user is trimmed to the same three fields.
     */
    override fun onGuestApplicationProcessedByOtherHost(guestUser: LiveUserInfo, hostUser: LiveUserInfo) {
        console.log("$TAG onGuestApplicationProcessedByOtherHost guestUser: $guestUser, hostUser: $hostUser")
        val guestUserData = _uO(
            "userID" to guestUser.userID,
            "userName" to guestUser.userName,
            "avatarURL" to guestUser.avatarURL,
        )
        val hostUserData = _uO(
            "userID" to hostUser.userID,
            "userName" to hostUser.userName,
            "avatarURL" to hostUser.avatarURL,
        )

        val data = _uO(
            "guestUser" to guestUserData,
            "hostUser" to hostUserData,
        )
        listener.invoke("onGuestApplicationProcessedByOtherHost", JSON.stringify(data))
    }
    
    /**
     * isAccept is sent as the Boolean received, beside the trimmed guest user, for example
     * {"isAccept": false, "guestUser": {...}}.
     */
    override fun onHostInvitationResponded(isAccept: Boolean, guestUser: LiveUserInfo) {
        console.log("$TAG onHostInvitationResponded isAccept: $isAccept, guestUser: $guestUser")
        val guestUserData = _uO(
            "userID" to guestUser.userID,
            "userName" to guestUser.userName,
            "avatarURL" to guestUser.avatarURL,
        )
        val data = _uO(
            "isAccept" to isAccept,
            "guestUser" to guestUserData,
        )

        listener.invoke("onHostInvitationResponded", JSON.stringify(data))
    }

    override fun onHostInvitationNoResponse(guestUser: LiveUserInfo, reason: NoResponseReason) {
        console.log("$TAG onHostInvitationNoResponse guestUser: $guestUser, reason: $reason")
        val guestUserData = _uO(
            "userID" to guestUser.userID,
            "userName" to guestUser.userName,
            "avatarURL" to guestUser.avatarURL,
        )
        // The reason is placed as the NoResponseReason value itself, without the string mapping
        // the guest-side listener applies. Its JSON form therefore depends on how JSON.stringify
        // writes that enum.
        val data = _uO(
            "guestUser" to guestUserData,
            "reason" to reason,
        )

        listener.invoke("onHostInvitationNoResponse", JSON.stringify(data))
    }
}
