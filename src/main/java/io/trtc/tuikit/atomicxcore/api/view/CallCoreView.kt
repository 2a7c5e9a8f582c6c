/*
 * Hosts one full-size call layout, chosen from the current call's invitee count, and lets callers
 * swap it for a Float, Grid or PiP layout. The customization setters store avatar, icon and
 * animation paths in fields and pass them to whichever child views are already referenced.
 * setLayoutTemplate applies the stored values to each new child it builds, so setters may be
 * called before or after a switch. Construction reads the call info from CallStore and claims
 * device focus for the call.
 */
package io.trtc.tuikit.atomicxcore.api.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality
import io.trtc.tuikit.atomicxcore.impl.common.CallLogger
import io.trtc.tuikit.atomicxcore.impl.view.call.float_.FloatingCallView
import io.trtc.tuikit.atomicxcore.impl.view.call.grid.CallGridView
import io.trtc.tuikit.atomicxcore.impl.view.call.pip.CallPipView

/**
 * Call Core View
 *
 * Core view component for displaying call-related information.
 * Automatically renders different layouts based on CallInfo.
 */
class CallCoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    internal val logger: CallLogger = ViewLoggers.create("CallCoreView", "file", "AtomicXCore-Call", "CallCoreView")
    internal var callFloatView: FloatingCallView? = null
    internal var callGridView: CallGridView? = null
    internal var callPipView: CallPipView? = null

    /**
     * Last values passed to the setters, kept so a layout built later by setLayoutTemplate starts
     * with them; all are empty until a setter runs.
     */
    internal var avatarsPath: Map<String, String> = mapOf()
    internal var waitingAnimationPath: String = ""
    internal var volumeLevelIconPath: Map<VolumeLevel, String> = mapOf()
    internal var networkQualityIconPath: Map<NetworkQuality, String> = mapOf()

    init {
        // Any result that is not a CallInfo throws ClassCastException here, so the view cannot be
        // built without a current call.
        val callInfo = CallStoreAccess.currentCallInfo(CallStore) as CallInfo
        logger.log(
            0,
            "init callCoreView: inviterId=${callInfo.inviterId}, inviteeIds=${callInfo.inviteeIds}, mediaType=${callInfo.mediaType}"
        )
        // Claims device focus for the call as soon as the view exists.
        DeviceStore.shared().setFocus(DeviceFocusOwner.CALL)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Two or more invitees start in Grid; one or zero start in Float. The stored paths are
        // still empty here, so nothing is applied to the first child.
        if (callInfo.inviteeIds.size > 1) {
            callGridView = CallGridView(context)
            addView(callGridView, lp)
        } else {
            callFloatView = FloatingCallView(context)
            addView(callFloatView, lp)
        }
    }

    /**
     * Set Layout Template
     *
     * Switch between different layout templates (Float, Grid or PiP).
     */
    fun setLayoutTemplate(template: CallLayoutTemplate) {
        logger.log(0, "setLayoutTemplate layout=$template")
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val inviteeCount = (CallStoreAccess.currentCallInfo(CallStore) as CallInfo).inviteeIds.size
        // Checked before removeAllViews, so a rejected Float request (for example with 3 invitees)
        // leaves the current layout on screen.
        if (template == CallLayoutTemplate.Float && inviteeCount > 1) {
            logger.log(
                2,
                "setLayoutTemplate fail. The Float layout type only supports a single invited participant."
            )
            return
        }
        // Every template replaces the single child, so only one layout is attached at a time.
        removeAllViews()
        when (template) {
            CallLayoutTemplate.Float -> {
                callFloatView = FloatingCallView(context)
                // Float gets only avatars; no other stored value is passed to it.
                callFloatView?.setParticipantsAvatar(avatarsPath)
                addView(callFloatView, lp)
            }

            CallLayoutTemplate.Grid -> {
                callGridView = CallGridView(context)
                callGridView?.setWaitingAnimation(waitingAnimationPath)
                callGridView?.setParticipantsAvatar(avatarsPath)
                callGridView?.setVolumeLevelIcons(volumeLevelIconPath)
                callGridView?.setNetworkQualityIcons(networkQualityIconPath)
                addView(callGridView, lp)
            }

            CallLayoutTemplate.Pip -> {
                callPipView = CallPipView(context)
                callPipView?.setParticipantsAvatar(avatarsPath)
                callPipView?.setVolumeLevelIcons(volumeLevelIconPath)
                callPipView?.setNetworkQualityIcons(networkQualityIconPath)
                addView(callPipView, lp)
            }
        }
    }

    /**
     * Set Network Quality Icons
     *
     * Set custom network quality status icons.
     */
    fun setNetworkQualityIcons(icons: Map<NetworkQuality, String>) {
        // Not forwarded to Float, which only receives avatars in this class.
        networkQualityIconPath = icons
        callPipView?.setNetworkQualityIcons(icons)
        callGridView?.setNetworkQualityIcons(icons)
    }

    /**
     * Set Participants Avatar
     *
     * Set custom avatars for participants.
     */
    fun setParticipantAvatars(avatars: Map<String, String>) {
        avatarsPath = avatars
        callFloatView?.setParticipantsAvatar(avatars)
        callGridView?.setParticipantsAvatar(avatars)
        callPipView?.setParticipantsAvatar(avatars)
    }

    /**
     * Set Volume Level Icons
     *
     * Set custom icons for various volume levels.
     */
    fun setVolumeLevelIcons(icons: Map<VolumeLevel, String>) {
        volumeLevelIconPath = icons
        callPipView?.setVolumeLevelIcons(icons)
        callGridView?.setVolumeLevelIcons(icons)
    }

    /**
     * Set Waiting Animation
     *
     * Set custom animation effect for call waiting state.
     */
    fun setWaitingAnimation(path: String) {
        // Only the Grid layout receives the waiting animation, both here and when
        // setLayoutTemplate builds it.
        waitingAnimationPath = path
        callGridView?.setWaitingAnimation(path)
    }
}
