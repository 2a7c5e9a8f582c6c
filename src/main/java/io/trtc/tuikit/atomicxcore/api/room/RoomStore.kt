/*
 * Declares the room-level contract: creating, joining, leaving and ending rooms, reading and
 * updating room info, scheduling rooms and managing their attendees, and calling users into a room
 * with accept, reject, cancel and pending-call queries. Results come back through completion
 * handlers, and paged lists take a cursor string. Room data is observed through state and through
 * RoomListener registrations. The shared factory hands back the instance held by
 * RoomStoreImpl.sharedStoreLazy. Per-room participant operations live in RoomParticipantStore,
 * obtained through its create for each room ID.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.impl.room.RoomImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomSessionManager
import io.trtc.tuikit.atomicxcore.impl.room.RoomSessionManagerProvider
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * Operations on a given room take roomID explicitly, since shared returns one instance rather than
 * one per room; leaveRoom, endRoom and reset take no room ID. Paged queries such as
 * getScheduledRoomList accept a cursor, and callUserToRoom defaults timeout to 0 and extensionInfo
 * to null.
 */
abstract class RoomStore {
    /**
     * Observable room data for the shared instance, kept apart from the per-room participant data
     * in RoomParticipantState.
     */
    abstract val state: RoomState

    // ==================== 房间管理 ====================

    /**
     * 创建并加入房间
     *
     */
    abstract fun createAndJoinRoom(roomID: String, options: CreateRoomOptions, completion: CompletionHandler)

    /**
     * 加入房间
     *
     */
    abstract fun joinRoom(roomID: String, password: String = "", completion: CompletionHandler)

    /**
     * 离开房间
     *
     */
    abstract fun leaveRoom(completion: CompletionHandler)

    /**
     * 结束房间
     *
     */
    abstract fun endRoom(completion: CompletionHandler)

    /**
     * 更新房间信息
     *
     */
    abstract fun updateRoomInfo(
        roomID: String,
        options: UpdateRoomOptions,
        modifyFlagList: List<UpdateRoomOptions.ModifyFlag>,
        completion: CompletionHandler
    )

    /**
     * 获取房间信息
     *
     */
    abstract fun getRoomInfo(roomID: String, completion: GetRoomInfoCompletionHandler)

    // ==================== 预约房间 ====================

    /**
     * 预约房间
     *
     */
    abstract fun scheduleRoom(roomID: String, options: ScheduleRoomOptions, completion: CompletionHandler)

    /**
     * 更新预约房间
     *
     */
    abstract fun updateScheduledRoom(
        roomID: String,
        options: ScheduleRoomOptions,
        modifyFlagList: List<ScheduleRoomOptions.ModifyFlag>,
        completion: CompletionHandler
    )

    /**
     * 取消预约房间
     *
     */
    abstract fun cancelScheduledRoom(roomID: String, completion: CompletionHandler)

    /**
     * 获取预约房间列表
     *
     */
    abstract fun getScheduledRoomList(cursor: String, completion: ListResultCompletionHandler<RoomInfo>)

    /**
     * 添加预约房间的邀请用户
     *
     */
    abstract fun addScheduledAttendees(
        roomID: String,
        userIDList: List<String>,
        completion: CompletionHandler
    )

    /**
     * 删除预约房间的邀请用户
     *
     */
    abstract fun removeScheduledAttendees(
        roomID: String,
        userIDList: List<String>,
        completion: CompletionHandler
    )

    /**
     * 获取预约房间的邀请用户列表
     *
     */
    abstract fun getScheduledAttendees(roomID: String, cursor: String, completion: ListResultCompletionHandler<RoomUser>)

    // ==================== 对话呼叫 ====================

    /**
     * 呼叫用户进入房间
     *
     */
    abstract fun callUserToRoom(
        roomID: String,
        userIDList: List<String>,
        timeout: Int = 0,
        extensionInfo: String? = null,
        completion: CallUserToRoomCompletionHandler
    )

    /**
     * 接受呼叫
     *
     */
    abstract fun acceptCall(roomID: String, completion: CompletionHandler)

    /**
     * 拒绝呼叫
     *
     */
    abstract fun rejectCall(roomID: String, reason: CallRejectionReason, completion: CompletionHandler)

    /**
     * 获取待处理的呼叫列表
     *
     */
    abstract fun getPendingCalls(roomID: String, cursor: String, completion: ListResultCompletionHandler<RoomCall>)

    /**
     * 取消呼叫邀请
     *
     */
    abstract fun cancelCall(roomID: String, userIDList: List<String>, completion: CompletionHandler)

    /**
     * 重置 RoomStore 状态
     */
    abstract fun reset()

    /**
     * 添加房间监听器
     * @param listener 房间监听器
     */
    abstract fun addRoomListener(listener: RoomListener)

    /**
     * 移除房间监听器
     * @param listener 房间监听器
     */
    abstract fun removeRoomListener(listener: RoomListener)

    /**
     * 伴生对象，用于获取 RoomStore 单例实例。
     */
    companion object {
        /**
         * 获取 RoomStore 单例实例。
         * @return 共享的 RoomStore 实例
         */
        @JvmStatic
        @Throws(Exception::class)
        fun shared(): RoomStore {
            val manager: RoomSessionManager = RoomSessionManagerProvider.getInstance()
            if (RoomStore::class.java.name == RoomStore::class.java.name) {
                // The type check above compares RoomStore's class name with itself, so this return
                // runs on each call and yields the value held by RoomStoreImpl.sharedStoreLazy.
                return RoomStoreImpl.sharedStoreLazy.value
            }
            // Stores are cached per room, keyed by store class name
            val stores: MutableMap<String, Any> =
                manager.roomStores.getOrPut("") { ConcurrentHashMap<String, Any>() }
            val key = RoomStore::class.java.name
            val store = stores.getOrPut(key) {
                if (RoomStore::class.java.name != RoomParticipantStore::class.java.name) {
                    throw Exception("type is not supported")
                }
                RoomImpl("")
            }
            return store as RoomStore
        }
    }
}
