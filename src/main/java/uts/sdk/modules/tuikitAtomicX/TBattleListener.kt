/*
 * Turns battle callbacks from the live SDK into string events for one callback taken from the
 * options at construction. Each overridden method flattens its SDK arguments into nested keyed
 * objects using two converters, one for seat users and one for battle info. It then serializes the
 * result with JSON.stringify and passes the method's own name as the event name together with that
 * JSON text. Every method logs its raw input and the serialized payload before invoking the
 * callback, and the class keeps no state beyond the callback.
 */
package uts.sdk.modules.tuikitAtomicX

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf
import io.trtc.tuikit.atomicxcore.api.live.BattleEndedReason
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

class TBattleListener (options: NativeLiveListener): BattleListener() {
    /**
     * Assigned once in init and never reassigned, so every event from this instance goes to the
     * callback supplied at construction. The first argument is the event name and the second is a
     * JSON string.
     */
    private val listener: (event: String, data: String) -> Unit;
    
    init {
        this.listener = options.listener;
    }
    
    /**
     * Copies nine seat fields into a flat object keyed by the same names. The parameter is
     * nullable and each read uses a safe call, so a null seat would yield an object whose every
     * value is null, though every caller in this class passes a non-null seat.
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
            "allowOpenCamera" to seatUserInfo?.allowOpenCamera,
        )
    }

    /**
     * Nests the three config fields under "config", so the payload has the shape {battleID,
     * config: {duration, needResponse, extensionInfo}, startTime, endTime}, and receivers must
     * read duration as data.battleInfo.config.duration.
     */
    private fun convertBattleInfoToData(battleInfo: BattleInfo): UTSJSONObject {
        val config = _uO(
            "duration" to battleInfo.config.duration,
            "needResponse" to battleInfo.config.needResponse,
            "extensionInfo" to battleInfo.config.extensionInfo,
        )
        return _uO(
            "battleID" to battleInfo.battleID,
            "config" to config,
            "startTime" to battleInfo.startTime,
            "endTime" to battleInfo.endTime,
        )
    }
    
    override fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {
        console.log("$TAG onBattleStarted battleInfo: $battleInfo, inviter: $inviter, invitees: $invitees")
        // Converts invitees one at a time into a fresh array, keeping their order. For example,
        // invitees A then B produce "invitees": [A, B], and an empty list still sends the key with
        // an empty array.
        val inviteesData: UTSArray<UTSJSONObject> =  utsArrayOf()
        invitees.forEach { invitee: SeatUserInfo ->
            inviteesData.push(convertSeatUserInfoToData(invitee))
        }

        val data = _uO(
            "battleInfo" to convertBattleInfoToData(battleInfo),
            "inviter" to convertSeatUserInfoToData(inviter),
            "invitees" to inviteesData,
        )
        // The same unchanged object is serialized twice, once for the log and once for the
        // callback, so the logged text matches what the receiver gets.
        console.log("$TAG onBattleStarted data: ${JSON.stringify(data)}")
        listener.invoke("onBattleStarted", JSON.stringify(data));
    }
    
    override fun onBattleEnded(battleInfo: BattleInfo, reason: BattleEndedReason?) {
        console.log("$TAG onBattleEnded battleInfo: $battleInfo, reason: $reason")
        // Only ALL_MEMBER_EXIT is sent by its own name. A null reason or any other enum value
        // falls to the else branch and is sent as "TIME_OVER", so any reason outside
        // ALL_MEMBER_EXIT reaches the receiver as TIME_OVER.
        val data = _uO(
            "battleInfo" to convertBattleInfoToData(battleInfo),
            "reason" to if (reason == BattleEndedReason.ALL_MEMBER_EXIT) "ALL_MEMBER_EXIT" else "TIME_OVER",
        )
        console.log("$TAG onBattleEnded data: ${JSON.stringify(data)}")
        listener.invoke("onBattleEnded", JSON.stringify(data));
    }
    
    /**
     * This event and onUserExitBattle have the same payload, the battle ID plus one converted seat
     * user, so the receiver tells them apart by the event name alone.
     */
    override fun onUserJoinBattle(battleID: String, battleUser: SeatUserInfo) {
        console.log("$TAG onUserJoinBattle battleID: $battleID, battleUser: $battleUser")
        val data = _uO(
            "battleID" to battleID,
            "battleUser" to convertSeatUserInfoToData(battleUser),
        )
        console.log("$TAG onUserJoinBattle data: ${JSON.stringify(data)}")
        listener.invoke("onUserJoinBattle", JSON.stringify(data));
    }
    
    override fun onUserExitBattle(battleID: String, battleUser: SeatUserInfo) {
        console.log("$TAG onUserExitBattle battleID: $battleID, battleUser: $battleUser")
        val data = _uO(
            "battleID" to battleID,
            "battleUser" to convertSeatUserInfoToData(battleUser),
        )
        console.log("$TAG onUserExitBattle data: ${JSON.stringify(data)}")
        listener.invoke("onUserExitBattle", JSON.stringify(data));
    }
    
    /**
     * The five request callbacks from here down (received, cancelled, timeout, accept, reject)
     * share one payload shape: battleID plus inviter and invitee seat objects. Only the event name
     * string differs, and it must match the name the receiver listens for.
     */
    override fun onBattleRequestReceived(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
        console.log("$TAG onBattleRequestReceived battleID: $battleID, inviter: $inviter, invitee: $invitee")
        val data = _uO(
            "battleID" to battleID,
            "inviter" to convertSeatUserInfoToData(inviter),
            "invitee" to convertSeatUserInfoToData(invitee),
        )
        console.log("$TAG onBattleRequestReceived data: ${JSON.stringify(data)}")
        listener.invoke("onBattleRequestReceived", JSON.stringify(data));
    }
    
    override fun onBattleRequestCancelled(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
        console.log("$TAG onBattleRequestCancelled battleID: $battleID, inviter: $inviter, invitee: $invitee")
        val data = _uO(
            "battleID" to battleID,
            "inviter" to convertSeatUserInfoToData(inviter),
            "invitee" to convertSeatUserInfoToData(invitee),
        )
        console.log("$TAG onBattleRequestCancelled data: ${JSON.stringify(data)}")
        listener.invoke("onBattleRequestCancelled", JSON.stringify(data));
    }
    
    override fun onBattleRequestTimeout(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
        console.log("$TAG onBattleRequestTimeout battleID: $battleID, inviter: $inviter, invitee: $invitee")
        val data = _uO(
            "battleID" to battleID,
            "inviter" to convertSeatUserInfoToData(inviter),
            "invitee" to convertSeatUserInfoToData(invitee),
        )
        console.log("$TAG onBattleRequestTimeout data: ${JSON.stringify(data)}")
        listener.invoke("onBattleRequestTimeout", JSON.stringify(data));
    }
    
    override fun onBattleRequestAccept(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
        console.log("$TAG onBattleRequestAccept battleID: $battleID, inviter: $inviter, invitee: $invitee")
        val data = _uO(
            "battleID" to battleID,
            "inviter" to convertSeatUserInfoToData(inviter),
            "invitee" to convertSeatUserInfoToData(invitee),
        )
        console.log("$TAG onBattleRequestAccept data: ${JSON.stringify(data)}")
        listener.invoke("onBattleRequestAccept", JSON.stringify(data));
    }
    
    override fun onBattleRequestReject(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
        console.log("$TAG onBattleRequestReject battleID: $battleID, inviter: $inviter, invitee: $invitee")
        val data = _uO(
            "battleID" to battleID,
            "inviter" to convertSeatUserInfoToData(inviter),
            "invitee" to convertSeatUserInfoToData(invitee),
        )
        console.log("$TAG onBattleRequestReject data: ${JSON.stringify(data)}")
        listener.invoke("onBattleRequestReject", JSON.stringify(data));
    }
}
