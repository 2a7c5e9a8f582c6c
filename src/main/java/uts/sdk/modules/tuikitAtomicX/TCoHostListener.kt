/*
 * Relays co-host events from the AtomicX live SDK to one string callback on the script side. Each
 * overridden callback logs its arguments and packs them into a UTSJSONObject whose keys match the
 * parameter names. It then serializes that object with JSON.stringify and passes the event name
 * and the JSON text to the stored listener. Every seat-user argument goes through the same
 * converter, so each event shows a user with the same nine fields. The class holds no state beyond
 * the listener and needs no call order.
 */
package uts.sdk.modules.tuikitAtomicX

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

class TCoHostListener(options: NativeLiveListener) : CoHostListener() {
    /**
     * The listener is read once from options at construction, so a later reassignment of
     * options.listener is not seen by this instance.
     */
    private var listener: (eventName: String, data: String) -> Unit = options.listener;

    /**
     * Flattens a SeatUserInfo into a JSON object with fixed keys. The parameter is nullable, so a
     * missing user still gives an object whose nine entries are all null instead of throwing.
     * onCoHostRequestCancelled relies on this for its optional invitee.
     */
    private fun convertSeatUserInfoToData(seatUserInfo: SeatUserInfo?): UTSJSONObject {
        return _uO(
            "userID" to seatUserInfo?.userID,
            "userName" to seatUserInfo?.userName,
            "avatarURL" to seatUserInfo?.avatarURL,
            "role" to seatUserInfo?.role,
            "liveID" to seatUserInfo?.liveID,
            "microphoneStatus" to seatUserInfo?.microphoneStatus,
            "allowOpenMicrophone" to seatUserInfo?.allowOpenMicrophone,
            "cameraStatus" to seatUserInfo?.cameraStatus,
            "allowOpenCamera" to seatUserInfo?.allowOpenCamera
        )
    }

    override fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) {
        console.log("${TAG} onCoHostRequestReceived inviter: ${inviter}, extensionInfo: ${extensionInfo}")
        // The inviter is nested as its own object, so the payload has the shape
        // {inviter:{userID,...}, extensionInfo}.
        val obj: UTSJSONObject = _uO(
            "inviter" to convertSeatUserInfoToData(inviter),
            "extensionInfo" to extensionInfo
        )
        // The event name string is what the script side dispatches on. The payload arrives as JSON
        // text, not as an object, so the receiver must parse it.
        listener.invoke("onCoHostRequestReceived", JSON.stringify(obj))
    }

    /**
     * 成员取消连线请求回调
     *
     * @param inviter 邀请者
     * @param invitee 被邀请者
     */
    override fun onCoHostRequestCancelled(inviter: SeatUserInfo, invitee: SeatUserInfo?) {
        console.log("${TAG} onCoHostRequestCancelled inviter: ${inviter}, invitee: ${invitee}")
        // The invitee may be null here, but the converter still returns an object, so both keys
        // are present in the payload.
        val obj: UTSJSONObject = _uO(
            "inviter" to convertSeatUserInfoToData(inviter),
            "invitee" to convertSeatUserInfoToData(invitee)
        )
        listener.invoke("onCoHostRequestCancelled", JSON.stringify(obj))
    }

    /**
     * 通知对方接受了连线请求
     *
     * @param invitee 被邀请者
     */
    override fun onCoHostRequestAccepted(invitee: SeatUserInfo) {
        console.log("${TAG} onCoHostRequestAccepted invitee: ${invitee}")
        val obj: UTSJSONObject = _uO(
            "invitee" to convertSeatUserInfoToData(invitee)
        )
        // The accepted and rejected events carry only the invitee, so their payload has a single
        // key.
        listener.invoke("onCoHostRequestAccepted", JSON.stringify(obj))
    }

    /**
     * 通知对方拒绝了连线请求
     *
     * @param invitee 被邀请者
     */
    override fun onCoHostRequestRejected(invitee: SeatUserInfo) {
        console.log("${TAG} onCoHostRequestRejected invitee: ${invitee}")
        val obj: UTSJSONObject = _uO(
            "invitee" to convertSeatUserInfoToData(invitee)
        )
        listener.invoke("onCoHostRequestRejected", JSON.stringify(obj))
    }

    /**
     * 连线请求超时自动取消的回调
     *
     * @param inviter 邀请者
     * @param invitee 被邀请者
     */
    override fun onCoHostRequestTimeout(inviter: SeatUserInfo, invitee: SeatUserInfo) {
        console.log("${TAG} onCoHostRequestTimeout inviter: ${inviter}")
        // Both users are converted, giving the same shape as the cancelled event.
        val obj: UTSJSONObject = _uO(
            "inviter" to convertSeatUserInfoToData(inviter),
            "invitee" to convertSeatUserInfoToData(invitee)
        )
        listener.invoke("onCoHostRequestTimeout", JSON.stringify(obj))
    }

    /**
     * 连线建立成功告知用户入座时的回调
     *
     * @param userInfo 用户信息
     */
    override fun onCoHostUserJoined(userInfo: SeatUserInfo) {
        console.log("${TAG} onCoHostUserJoined userInfo: ${userInfo}")
        // The key is "userInfo" after the parameter name, unlike the request events, which use
        // inviter and invitee.
        val obj: UTSJSONObject = _uO(
            "userInfo" to convertSeatUserInfoToData(userInfo)
        )
        listener.invoke("onCoHostUserJoined", JSON.stringify(obj))
    }

    /**
     * 连线断开告知用户离座的回调
     *
     * @param userInfo 用户信息
     */
    override fun onCoHostUserLeft(userInfo: SeatUserInfo) {
        console.log("${TAG} onCoHostUserLeft userInfo: ${userInfo}")
        val obj: UTSJSONObject = _uO(
            "userInfo" to convertSeatUserInfoToData(userInfo)
        )
        listener.invoke("onCoHostUserLeft", JSON.stringify(obj))
    }
}
