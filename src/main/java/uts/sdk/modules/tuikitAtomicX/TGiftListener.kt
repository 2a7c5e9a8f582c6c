/*
 * Forwards gift-received events from the AtomicX gift API to the script-side string callback as
 * JSON text. onReceiveGift copies the Gift and sender fields into nested UTSJSONObjects and wraps
 * them with the room ID and count. It serializes the result once and invokes the listener with the
 * event name.
 */
package uts.sdk.modules.tuikitAtomicX

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.trtc.tuikit.atomicxcore.api.gift.Gift
import io.trtc.tuikit.atomicxcore.api.gift.GiftListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

class TGiftListener(options: NativeLiveListener) : GiftListener() {
    private var listener: (eventName: String, data: String) -> Unit = options.listener;
    
    /**
     * 接收到礼物回调
     *
     * @param liveID 直播间ID
     * @param gift 礼物信息
     * @param count 礼物数目
     * @param sender 发送者信息
     */
    override fun onReceiveGift(liveID: String, gift: Gift, count: Int, sender: LiveUserInfo) {
        console.log("${TAG} onReceiveGift liveID: ${liveID},gift:${gift} ,count: ${count}, sender: ${sender}")
        // The payload holds exactly these eight gift fields, under the same names as the Gift
        // properties.
        val giftData: UTSJSONObject = _uO(
            "giftID" to gift.giftID,
            "name" to gift.name,
            "desc" to gift.desc,
            "iconURL" to gift.iconURL,
            "resourceURL" to gift.resourceURL,
            "level" to gift.level,
            "coins" to gift.coins,
            "extensionInfo" to gift.extensionInfo
        )
        // The sender is reduced to ID, name and avatar, the same shape the like and audience
        // listeners send.
        val senderData: UTSJSONObject = _uO(
            "userID" to sender.userID,
            "userName" to sender.userName,
            "avatarURL" to sender.avatarURL
        )
        // The nesting gives the shape {liveID, gift:{...}, count, sender:{...}}. count is passed
        // through unchanged as an Int.
        val data: UTSJSONObject = _uO(
            "liveID" to liveID,
            "gift" to giftData,
            "count" to count,
            "sender" to senderData
        )
        listener.invoke("onReceiveGift", JSON.stringify(data))
    }
}
