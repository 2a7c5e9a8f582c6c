package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * 房间参与者状态
 *
 * Room Participant State
 */
data class RoomParticipantState(
    /// 在房间中的参与者列表
    val participantList: StateFlow<List<RoomParticipant>>,
    /// 房间参与者列表分页拉取的继续游标
    val participantListCursor: StateFlow<String>,
    val participantListWithVideo: StateFlow<List<RoomParticipant>>,
    val participantWithScreen: StateFlow<RoomParticipant>,
    val pendingDeviceApplications: StateFlow<List<DeviceRequestInfo>>,
    val pendingDeviceInvitations: StateFlow<List<DeviceRequestInfo>>,
    val speakingUsers: StateFlow<Map<String, Int>>,
    val networkQualities: StateFlow<Map<String, NetworkInfo>>,
    // 待处理的参与者列表
    val pendingParticipantList: StateFlow<List<RoomParticipant>>,
    /// 本地参与者信息
    val localParticipant: StateFlow<RoomParticipant>
)
