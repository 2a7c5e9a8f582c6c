/*
 * Forwards like messages from the AtomicX live API to the script-side string callback. Each event
 * becomes one JSON string holding the room ID, the running like total and a trimmed sender object.
 */
package uts.sdk.modules.tuikitAtomicX

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.trtc.tuikit.atomicxcore.api.live.LikeListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

class TLikeListener(options: NativeLiveListener) : LikeListener() {
    private var listener: (eventName: String, data: String) -> Unit = options.listener;
    
    /**
     * 接收到点赞消息回调
     *
     * @param liveID 直播间ID
     * @param totalLikesReceived 当前直播间点赞总数
     * @param sender 点赞发送者
     */
    override fun onReceiveLikesMessage(liveID: String, totalLikesReceived: Long, sender: LiveUserInfo) {
        console.log("${TAG} onReceiveLikesMessage liveID: ${liveID}, totalLikesReceived: ${totalLikesReceived}, sender: ${sender}")
        // These are the same three sender fields the gift and audience listeners send, so the
        // script side can share one user shape.
        val senderData: UTSJSONObject = _uO(
            "userID" to sender.userID,
            "userName" to sender.userName,
            "avatarURL" to sender.avatarURL
        )
        // The total is forwarded as the SDK reports it and is not changed here. The payload has no
        // separate per-event like count.
        val data: UTSJSONObject = _uO(
            "liveID" to liveID,
            "totalLikesReceived" to totalLikesReceived,
            "sender" to senderData
        )
        listener.invoke("onReceiveLikesMessage", JSON.stringify(data))
    }
}
