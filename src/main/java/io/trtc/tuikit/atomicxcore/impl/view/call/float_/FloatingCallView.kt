/*
 * Shows a call in a floating window with two ParticipantAvatarView instances, one for the local
 * user and one for a remote participant, placed in a full-size container and a small corner
 * container, above a blurred avatar background with a centred avatar image and name label. Plain
 * views are built once in the constructor, while the participant views, container contents and
 * store collectors are created on attach and removed on detach, so attach and detach must pair.
 * State read from CallStore and DeviceStore decides which containers, avatar and background show.
 * setParticipantsAvatar supplies the user id to avatar URL map. Tapping the small container swaps
 * the two participant views once the local user has accepted.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call.float_

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.view.currentCallInfo
import io.trtc.tuikit.atomicxcore.impl.view.call.AvatarLoader
import io.trtc.tuikit.atomicxcore.impl.view.call.ParticipantAvatarView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class FloatingCallView(context: Context) : ConstraintLayout(context) {

    private val appContext = context.applicationContext
    private val isLayoutRtl = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    private val avatarLoader = AvatarLoader(context)

    private lateinit var bigVideoContainer: FrameLayout
    private lateinit var smallVideoContainer: FrameLayout
    private lateinit var imageBackground: ImageView
    private lateinit var imageAvatar: ImageFilterView
    private lateinit var textUserName: TextView

    private var inviterAvatarView: ParticipantAvatarView? = null
    private var selfAvatarView: ParticipantAvatarView? = null

    /**
     * False while the local view sits in the big container and the remote view in the small one,
     * as onAttachedToWindow places them for an accepted video call; swapVideoContainers flips it.
     */
    private var isSwapped = false

    /**
     * User id to avatar URL map, kept so participant views created on a later attach receive it,
     * and looked up by the remote participant's id for the background and avatar image.
     */
    private var participantsAvatar: Map<String, String> = emptyMap()

    /**
     * Parent of the three store collectors; cancelling it in onDetachedFromWindow stops all of
     * them.
     */
    private var observerJob: Job? = null

    init {
        initViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val selfUserId = CallStore.shared.observerState.selfInfo.value.id
        val callInviterId = currentCallInfo(CallStore).inviterId
        // first() throws on an empty list, so attaching requires the call to have at least one
        // invitee.
        val firstInviteeId = currentCallInfo(CallStore).inviteeIds.first()

        // The remote side is the inviter when we are the invitee, otherwise the first invitee
        val inviterId = if (selfUserId == firstInviteeId) {
            callInviterId
        } else {
            firstInviteeId
        }

        // New participant views are built on every attach because onDetachedFromWindow strips them
        // out; each receives whatever avatar map was set before attach.
        selfAvatarView = ParticipantAvatarView(appContext, selfUserId).apply {
            setCornerRadius(false, dpToPx(80f), dpToPx(80f), 12f)
            setParticipantsAvatar(participantsAvatar)
        }

        inviterAvatarView = ParticipantAvatarView(appContext, inviterId).apply {
            setCornerRadius(true, dpToPx(80f), dpToPx(80f), 12f)
            setParticipantsAvatar(participantsAvatar)
        }

        val callMediaType = currentCallInfo(CallStore).mediaType
        val selfStatus = CallStore.shared.observerState.selfInfo.value.status

        when (callMediaType) {
            CallMediaType.Audio -> {
                setAvatarVisible(true)
                bigVideoContainer.visibility = GONE
                smallVideoContainer.visibility = GONE
            }

            CallMediaType.Video -> {
                // Android throws when adding a view that still has a parent, so the view is
                // detached first.
                removeFromParent(selfAvatarView)
                bigVideoContainer.removeAllViews()
                bigVideoContainer.addView(selfAvatarView)
                attachTouchListener(smallVideoContainer)
                bigVideoContainer.visibility = VISIBLE

                // After accepting, the remote view goes to the small container and the centred
                // avatar and name hide; while waiting, only the local view shows in the big
                // container with the avatar and name over it.
                if (selfStatus == CallParticipantStatus.Accept) {
                    setAvatarVisible(false)
                    smallVideoContainer.visibility = VISIBLE
                    showInviterInSmall()
                } else {
                    setAvatarVisible(true)
                    smallVideoContainer.visibility = GONE
                }
            }

            else -> {}
        }

        updateBackground()

        // Each emission from the participant list, the local user's info or the camera status
        // re-runs updateBackground on the main thread, because those are the values it reads.
        observerJob = CoroutineScope(Dispatchers.Main).launch {
            launch {
                CallStore.shared.observerState.allParticipants.collect {
                    updateBackground()
                }
            }
            launch {
                CallStore.shared.observerState.selfInfo.collect {
                    updateBackground()
                }
            }
            launch {
                DeviceStore.shared().deviceState.cameraStatus.collect {
                    updateBackground()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observerJob?.cancel()
        inviterAvatarView?.let {
            removeFromParent(it)
            it.removeAllViews()
        }
        selfAvatarView?.let {
            removeFromParent(it)
            it.removeAllViews()
        }
        bigVideoContainer.removeAllViews()
        smallVideoContainer.removeAllViews()
        // The next attach lays the containers out unswapped.
        isSwapped = false
    }

    /**
     * Before the first attach the participant views are null, so only the map is stored and the
     * background refreshed. Later calls also force the avatar and name visible while waiting or
     * during an accepted audio call; in other states, such as an accepted video call, their
     * visibility is left as it is.
     */
    fun setParticipantsAvatar(avatars: Map<String, String>) {
        this.participantsAvatar = avatars
        inviterAvatarView?.setParticipantsAvatar(avatars)
        selfAvatarView?.setParticipantsAvatar(avatars)
        updateBackground()
        val currentSelfStatus = CallStore.shared.observerState.selfInfo.value.status
        val currentMediaType = currentCallInfo(CallStore).mediaType
        if (currentSelfStatus == CallParticipantStatus.Waiting) {
            setAvatarVisible(true)
        } else if (currentSelfStatus == CallParticipantStatus.Accept && currentMediaType == CallMediaType.Audio) {
            setAvatarVisible(true)
        }
    }

    /**
     * Children draw in the order they are added, so the background image covers both video
     * containers when visible, and the avatar and name sit above it.
     */
    private fun initViews() {
        setBackgroundColor(Color.TRANSPARENT)
        bigVideoContainer = FrameLayout(appContext).apply {
            visibility = GONE
        }
        addView(bigVideoContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        smallVideoContainer = FrameLayout(appContext).apply {
            visibility = GONE
            setOnClickListener { swapVideoContainers() }
        }
        addView(smallVideoContainer, LayoutParams(dpToPx(120f), dpToPx(180f)).apply {
            topMargin = dpToPx(100f)
            marginEnd = dpToPx(20f)
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        })

        imageBackground = ImageView(appContext).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = GONE
        }
        addView(imageBackground, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val guideline = Guideline(appContext).apply {
            id = View.generateViewId()
        }
        addView(guideline, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
            orientation = LayoutParams.HORIZONTAL
        })
        // The guideline sits at 30 percent of the height; the avatar's top hangs from it and the
        // name is placed under the avatar, both centred horizontally.
        guideline.setGuidelinePercent(0.3f)

        val size = dpToPx(100f)
        val radius = dpToPx(12f).toFloat()
        imageAvatar = ImageFilterView(appContext).apply {
            id = View.generateViewId()
            visibility = GONE
            setRound(radius)
        }
        addView(imageAvatar, LayoutParams(size, size).apply {
            bottomMargin = dpToPx(12f)
            topToTop = guideline.id
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        })

        textUserName = TextView(appContext).apply {
            visibility = GONE
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
        addView(textUserName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topToBottom = imageAvatar.id
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        })
    }

    /**
     * Does nothing until the local user has accepted. Trace: after attach the big container holds
     * self and isSwapped is false, so the first tap puts self small and the remote view big and
     * sets true; the next tap restores the original placement.
     */
    private fun swapVideoContainers() {
        val selfStatus = CallStore.shared.observerState.selfInfo.value.status
        if (selfStatus != CallParticipantStatus.Accept) return

        removeFromParent(selfAvatarView)
        removeFromParent(inviterAvatarView)

        smallVideoContainer.removeAllViews()
        bigVideoContainer.removeAllViews()

        updateSmallContainerLayout()

        if (isSwapped) {
            smallVideoContainer.addView(inviterAvatarView)
            bigVideoContainer.addView(selfAvatarView)
        } else {
            smallVideoContainer.addView(selfAvatarView)
            bigVideoContainer.addView(inviterAvatarView)
        }

        isSwapped = !isSwapped
    }

    private fun showInviterInSmall() {
        updateSmallContainerLayout()
        removeFromParent(inviterAvatarView)
        smallVideoContainer.removeAllViews()
        smallVideoContainer.addView(inviterAvatarView)
        smallVideoContainer.visibility = VISIBLE
    }

    /**
     * Reapplies the fixed 120 by 180 dp size from initViews before content is placed; reassigning
     * layoutParams requests a new layout.
     */
    private fun updateSmallContainerLayout() {
        val params = smallVideoContainer.layoutParams
        params?.apply {
            width = dpToPx(120f)
            height = dpToPx(180f)
        }
        smallVideoContainer.layoutParams = params
    }

    /**
     * For a video call the background shows only while the local user is waiting with the camera
     * off; for any other media type it always shows. The image is the remote participant's avatar,
     * loaded blurred, and nothing loads if the map has no URL for that id.
     */
    private fun updateBackground() {
        val selfStatus = CallStore.shared.observerState.selfInfo.value.status
        val cameraStatus = DeviceStore.shared().deviceState.cameraStatus.value
        val isCameraOff = cameraStatus == DeviceStatus.OFF
        val callMediaType = currentCallInfo(CallStore).mediaType

        when (callMediaType) {
            CallMediaType.Video -> {
                imageBackground.visibility = if ((selfStatus == CallParticipantStatus.Waiting) &&
                    isCameraOff
                ) VISIBLE else GONE
            }

            else -> imageBackground.visibility = VISIBLE
        }

        val inviterId = inviterAvatarView?.participantId
        inviterId?.let { userId ->
            participantsAvatar[userId]?.let { avatarUrl ->
                avatarLoader.loadBlurred(imageBackground, avatarUrl, 25)
            }
        }
        // The colour filter is reapplied on every refresh, whether or not an image was loaded.
        imageBackground.setColorFilter(-0x7fddd9d2)
    }

    /**
     * Avatar image and name always share one visibility. The image is loaded from the remote
     * participant's URL only when showing; with no URL the image keeps its previous content.
     */
    private fun setAvatarVisible(visible: Boolean) {
        val visibility = if (visible) VISIBLE else GONE
        imageAvatar.visibility = visibility
        textUserName.visibility = visibility

        if (visible) {
            val participantId = inviterAvatarView?.participantId
            participantId?.let { userId ->
                participantsAvatar[userId]?.let { avatarUrl ->
                    avatarLoader.load(imageAvatar, avatarUrl)
                }
            }
        }
    }

    private fun attachTouchListener(view: FrameLayout) {
        // Touch events on the container go to the detector, whose return value tells the framework
        // whether the event was consumed.
        val detector = GestureDetector(appContext, SmallViewGestureListener(view, this))
        view.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    private fun removeFromParent(view: View?) {
        view?.parent?.let { (it as ViewGroup).removeView(view) }
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 80 dp gives 160 + 0.5 = 160.5, truncated to
     * 160; at density 1.5, 12 dp gives 18 + 0.5 = 18.5, truncated to 18.
     */
    private fun dpToPx(dp: Float): Int {
        return (dp * appContext.resources.displayMetrics.density + 0.5f).toInt()
    }
}
