/*
 * Declares the participant-management contract for one room: admin and owner changes, paged
 * participant listing, microphone control, kicks, device invitations and requests, message and
 * device bans, and name-card or metadata edits. Most operations report their outcome through a
 * completion callback. Observers read the flows in state or register a RoomParticipantListener.
 * create looks up the session manager and returns the store cached for the room ID, building a
 * RoomImpl when none is stored yet.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.impl.room.RoomImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomSessionManager
import io.trtc.tuikit.atomicxcore.impl.room.RoomSessionManagerProvider
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * Subclasses supply state and every abstract operation; callers obtain an instance through create.
 */
abstract class RoomParticipantStore {
    /**
     * Flows describing this room's participants, including the paging cursor, speaking users and
     * pending device requests.
     */
    abstract val state: RoomParticipantState

    /**
     * 设置管理员
     */
    abstract fun setAdmin(userID: String, completion: CompletionHandler)

    /**
     * 撤销管理员
     */
    abstract fun revokeAdmin(userID: String, completion: CompletionHandler)

    /**
     * 转让房主
     */
    abstract fun transferOwner(userID: String, completion: CompletionHandler)

    /**
     * 拉取房间参与者列表
     */
    abstract fun getParticipantList(cursor: String, completion: ListResultCompletionHandler<RoomParticipant>)

    /**
     * 开启麦克风
     */
    abstract fun unmuteMicrophone(completion: CompletionHandler)

    /**
     * 关闭麦克风
     *
     */
    abstract fun muteMicrophone()

    /**
     * 踢出房间
     *
     */
    abstract fun kickUser(userID: String, completion: CompletionHandler)

    /**
     * 关闭设备
     *
     */
    abstract fun closeParticipantDevice(userID: String, device: DeviceType, completion: CompletionHandler)

    /**
     * 对参与者发送请求，请求其开启设备（摄像头/麦克风）
     *
     */
    abstract fun inviteToOpenDevice(userID: String, device: DeviceType, timeout: Int = 0, completion: CompletionHandler)

    /**
     * 取消打开设备邀请
     *
     */
    abstract fun cancelOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler)

    /**
     * 接受打开设备邀请
     *
     */
    abstract fun acceptOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler)

    /**
     * 拒绝打开设备邀请
     *
     */
    abstract fun declineOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler)

    /**
     * 申请打开设备（摄像头/麦克风）
     *
     */
    abstract fun requestToOpenDevice(device: DeviceType, timeout: Int = 0, completion: CompletionHandler)

    /**
     * 取消打开设备申请
     *
     */
    abstract fun cancelOpenDeviceRequest(device: DeviceType, completion: CompletionHandler)

    /**
     * 同意打开设备申请
     *
     */
    abstract fun approveOpenDeviceRequest(device: DeviceType, userID: String, completion: CompletionHandler)

    /**
     * 拒绝打开设备申请
     *
     */
    abstract fun rejectOpenDeviceRequest(device: DeviceType, userID: String, completion: CompletionHandler)

    /**
     * 允许/禁止发送消息
     *
     */
    abstract fun disableUserMessage(userID: String, disable: Boolean, completion: CompletionHandler)

    /**
     * 允许/禁止所有人发送消息
     *
     */
    abstract fun disableAllMessages(disable: Boolean, completion: CompletionHandler)

    /**
     * 允许/禁止所有人开启设备
     *
     */
    abstract fun disableAllDevices(device: DeviceType, disable: Boolean, completion: CompletionHandler)

    /**
     * 修改参与者名片
     *
     */
    abstract fun updateParticipantNameCard(userID: String, nameCard: String, completion: CompletionHandler)

    /**
     * 修改参与者元数据
     *
     */
    abstract fun updateParticipantMetaData(
        userID: String,
        metaData: HashMap<String, ByteArray>,
        completion: CompletionHandler
    )

    companion object {
        // @JvmStatic lets Java call RoomParticipantStore.create(roomID) directly, and @Throws
        // makes Exception a checked exception for Java callers.
        @JvmStatic
        @Throws(Exception::class)
        fun create(roomID: String): RoomParticipantStore {
            // The manager's roomStores map holds one inner map per room ID, created empty on first
            // use below.
            val manager: RoomSessionManager = RoomSessionManagerProvider.getInstance()
            if (RoomParticipantStore::class.java.name == RoomStore::class.java.name) {
                return RoomStoreImpl.sharedStoreLazy.value as RoomParticipantStore
            }
            // Stores are cached per room, keyed by store class name
            val stores: MutableMap<String, Any> =
                manager.roomStores.getOrPut(roomID) { ConcurrentHashMap<String, Any>() }
            // Keying by class name lets one room's map hold this entry beside entries stored under
            // other class names.
            val key = RoomParticipantStore::class.java.name
            // The block runs only while the key is absent, so calling create("r1") twice in
            // sequence returns the same RoomImpl.
            val store = stores.getOrPut(key) {
                if (RoomParticipantStore::class.java.name != RoomParticipantStore::class.java.name) {
                    throw Exception("type is not supported")
                }
                // The new RoomImpl is bound to roomID, giving each room its own participant store.
                RoomImpl(roomID)
            }
            // The cast succeeds only if the value cached under this key is a RoomParticipantStore.
            return store as RoomParticipantStore
        }
    }

    /**
     * 添加房间监听器
     * @param listener 房间监听器
     */
    abstract fun addRoomParticipantListener(listener: RoomParticipantListener)

    /**
     * 移除房间监听器
     * @param listener 房间监听器
     */
    abstract fun removeRoomParticipantListener(listener: RoomParticipantListener)
}
