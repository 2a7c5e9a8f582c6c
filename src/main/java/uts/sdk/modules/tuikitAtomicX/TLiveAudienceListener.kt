/*
 * Relays audience join, leave and mute events from the AtomicX live API to the script-side string
 * callback. Each callback nests the audience member's ID, name and avatar under an "audience" key
 * and adds any extra flag. It then serializes the object with JSON.stringify and invokes the
 * listener with the event name.
 */
package uts.sdk.modules.tuikitAtomicX

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

class TLiveAudienceListener(options: NativeLiveListener) : LiveAudienceListener() {
	private var listener: (eventName: String, data: String) -> Unit = options.listener;
	
	/**
	 * 当观众加入直播
	 *
	 * @param audience 观众信息
	 */
	override fun onAudienceJoined(audience: LiveUserInfo) {
	    console.log("${TAG} onAudienceJoined audience: ${audience}")
		// The user object is built inline in each callback rather than through a shared helper.
		// When fields change, all three copies must be kept in step.
		val obj: UTSJSONObject = _uO(
			"audience" to _uO(
				"userID" to audience.userID,
				"userName" to audience.userName,
				"avatarURL" to audience.avatarURL
			)
		)
	    listener.invoke("onAudienceJoined", JSON.stringify(obj))
	}
	
	/**
	 * 当观众离开直播
	 *
	 * @param audience 观众信息
	 */
	override fun onAudienceLeft(audience: LiveUserInfo) {
	    console.log("${TAG} onAudienceLeft audience: ${audience}")
	    val obj: UTSJSONObject = _uO(
			"audience" to _uO(
				"userID" to audience.userID,
				"userName" to audience.userName,
				"avatarURL" to audience.avatarURL
			)
		)
		// The leave payload has the same shape as the join payload; only the event name tells them
		// apart.
		listener.invoke("onAudienceLeft", JSON.stringify(obj))
	}
	
	/**
	 * 当观众被禁言
	 *
	 * @param audience 观众信息
	 */
	override fun onAudienceMessageDisabled(audience: LiveUserInfo, isDisable: Boolean) {
	    console.log("${TAG} onAudienceMessageDisabled audience: ${audience}")
	    // isDisable is forwarded as-is, so this one event name serves both values of the flag.
	    val obj: UTSJSONObject = _uO(
			"audience" to _uO(
				"userID" to audience.userID,
				"userName" to audience.userName,
				"avatarURL" to audience.avatarURL
			),
			"isDisable" to isDisable
		)
		listener.invoke("onAudienceMessageDisabled", JSON.stringify(obj))
	}
}
