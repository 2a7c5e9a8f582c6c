/*
 * Builds, once when the class is initialized, nine int tables that turn enum constants from the
 * room engine, its conference extensions and the kit's own API into small case numbers. Each table
 * is indexed by ordinal(), so a lookup is table[value.ordinal()]. Listed constants get 1, 2, 3 and
 * so on in the order written, and any other slot holds 0. Every assignment has its own try, so a
 * constant missing from the enum class loaded at run time throws NoSuchFieldError, which is
 * swallowed. Only that slot stays at 0 while the rest are still filled.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.device.DeviceType;
import io.trtc.tuikit.atomicxcore.api.room.CallRejectionReason;

public abstract class EngineEnumSwitchMap {
    /**
     * Five request actions map to 1 through 5. The numbering is local to this table, so the same
     * action gets a different number in StreamActionSwitchMap: REQUEST_TO_OPEN_REMOTE_CAMERA is 1
     * here and 3 there.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$Role;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$DeviceType;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$KickedOutOfRoomReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationCode;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationStatus;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceStatus;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$CallRejectionReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$RejectedReason;

    static {
        // Sizing by values().length gives a slot to every constant of the loaded enum. An action
        // not listed below, such as REQUEST_TO_CLOSE_REMOTE_CAMERA, therefore reads 0 instead of
        // throwing an index error.
        int[] actionMapping = new int[TUIRoomDefine.RequestAction.values().length];
        // The empty catch makes a missing constant cost only its own slot; without it the whole
        // class would fail to initialize.
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // The array is published only after its slots are filled, so this static final field is
        // assigned exactly once, as the language requires.
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction = actionMapping;
        // Three engine roles fill this table; any role beyond them reads 0.
        int[] roleMapping = new int[TUIRoomDefine.Role.values().length];
        try {
            roleMapping[TUIRoomDefine.Role.ROOM_OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            roleMapping[TUIRoomDefine.Role.MANAGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            roleMapping[TUIRoomDefine.Role.GENERAL_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$Role = roleMapping;
        // Keyed by the kit's own DeviceType enum rather than an engine one; its three listed types
        // get 1 to 3.
        int[] deviceTypeMapping = new int[DeviceType.values().length];
        try {
            deviceTypeMapping[DeviceType.MICROPHONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMapping[DeviceType.CAMERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMapping[DeviceType.SCREEN_SHARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$DeviceType = deviceTypeMapping;
        // Six kick-out reasons get 1 to 6 in the order written; for example, a
        // NETWORK_DISCONNECTED value indexes the slot holding 4.
        int[] kickedReasonMapping = new int[TUIRoomDefine.KickedOutOfRoomReason.values().length];
        try {
            kickedReasonMapping[TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kickedReasonMapping[TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kickedReasonMapping[TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            kickedReasonMapping[TUIRoomDefine.KickedOutOfRoomReason.NETWORK_DISCONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            kickedReasonMapping[TUIRoomDefine.KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            kickedReasonMapping[TUIRoomDefine.KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$KickedOutOfRoomReason = kickedReasonMapping;
        // SUCCESS is 1 here, so a lookup returning 0 means a code outside the three listed.
        int[] invitationCodeMapping = new int[TUIConferenceInvitationManager.InvitationCode.values().length];
        try {
            invitationCodeMapping[TUIConferenceInvitationManager.InvitationCode.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            invitationCodeMapping[TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_INVITATION_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            invitationCodeMapping[TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_CONFERENCE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationCode = invitationCodeMapping;
        // Three invitation statuses get 1 to 3; other statuses fall to 0.
        int[] invitationStatusMapping = new int[TUIConferenceInvitationManager.InvitationStatus.values().length];
        try {
            invitationStatusMapping[TUIConferenceInvitationManager.InvitationStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            invitationStatusMapping[TUIConferenceInvitationManager.InvitationStatus.TIMEOUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            invitationStatusMapping[TUIConferenceInvitationManager.InvitationStatus.REJECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationStatus = invitationStatusMapping;
        // Only RUNNING is mapped, so this table splits running conferences (1) from any other
        // status (0).
        int[] conferenceStatusMapping = new int[TUIConferenceListManager.ConferenceStatus.values().length];
        try {
            conferenceStatusMapping[TUIConferenceListManager.ConferenceStatus.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceStatus = conferenceStatusMapping;
        // Kit-side rejection reasons: REJECTED is 1 and IN_OTHER_ROOM is 2. The engine's
        // REJECT_TO_ENTER and IN_OTHER_CONFERENCE get the same numbers in the table built next.
        int[] callRejectionMapping = new int[CallRejectionReason.values().length];
        try {
            callRejectionMapping[CallRejectionReason.REJECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            callRejectionMapping[CallRejectionReason.IN_OTHER_ROOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$CallRejectionReason = callRejectionMapping;
        int[] rejectedReasonMapping = new int[TUIConferenceInvitationManager.RejectedReason.values().length];
        try {
            rejectedReasonMapping[TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            rejectedReasonMapping[TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$RejectedReason = rejectedReasonMapping;
    }
}
