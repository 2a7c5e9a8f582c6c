/*
 * Keeps one process-wide device state and routes camera, microphone and camera-test requests to
 * either the call engine or the room engine according to focusOwner, which setFocus changes. Each
 * setter pushes its value to an engine and then into a MutableStateFlow, and those flow objects
 * are passed to DeviceState in init. Camera and microphone opens update state later, in
 * RoomCameraOpenCallback, RoomMicrophoneOpenCallback or CallMicrophoneCallback, while closes,
 * volume, route, mirror, quality and screen sharing update state at once. reset runs the setters
 * and closes in a fixed order.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.liteav.base.ContextUtils
import com.tencent.trtc.TRTCCloudDef

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.AudioRoute
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceState
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MirrorType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality
import io.trtc.tuikit.atomicxcore.api.view.CameraView
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogHelper

import kotlinx.coroutines.flow.MutableStateFlow

import org.json.JSONObject

internal class DeviceStoreImpl : DeviceStore() {

    companion object {
        /**
         * Created lazily on the first shared() call; every later call returns the same instance,
         * so the engine observer and call engine in init are set up once.
         */
        private val INSTANCE: DeviceStoreImpl by lazy { DeviceStoreImpl() }

        @JvmStatic
        fun shared(): DeviceStore {
            return INSTANCE
        }
    }

    override val deviceState: DeviceState
    /**
     * Stays null if init finds no application context; calls made through callEngine?. are then
     * skipped.
     */
    var callEngine: TUICallEngine? = null

    val microphoneStatus = MutableStateFlow(DeviceStatus.OFF)
    val microphoneError = MutableStateFlow(DeviceError.NO_ERROR)
    val captureVolume = MutableStateFlow(100)
    val audioLevel = MutableStateFlow(0)
    val outputVolume = MutableStateFlow(100)
    val cameraStatus = MutableStateFlow(DeviceStatus.OFF)
    val cameraError = MutableStateFlow(DeviceError.NO_ERROR)
    val cameraFront = MutableStateFlow(true)
    val mirrorType = MutableStateFlow(MirrorType.AUTO)
    val videoQuality = MutableStateFlow(VideoQuality.QUALITY_1080P)
    val audioRoute = MutableStateFlow(AudioRoute.SPEAKERPHONE)
    val screenShareStatus = MutableStateFlow(DeviceStatus.OFF)
    val networkInfo = MutableStateFlow(NetworkInfo())

    val logger = LoggerFactory.create("DeviceStoreImpl", "file", "AtomicXCore-Live", "DeviceStoreImpl")
    internal val roomEngine = TUIRoomEngine.sharedInstance()
    /**
     * CALL sends camera and microphone requests to callEngine; NONE and any other owner send them
     * to roomEngine. It stays NONE until setFocus is called.
     */
    internal var focusOwner: DeviceFocusOwner = DeviceFocusOwner.NONE

    init {
        deviceState = DeviceState(
            microphoneStatus = microphoneStatus,
            microphoneError = microphoneError,
            captureVolume = captureVolume,
            audioLevel = audioLevel,
            outputVolume = outputVolume,
            cameraStatus = cameraStatus,
            cameraError = cameraError,
            cameraFront = cameraFront,
            mirrorType = mirrorType,
            videoQuality = videoQuality,
            audioRoute = audioRoute,
            screenShareStatus = screenShareStatus,
            networkInfo = networkInfo
        )
        // Registers a KickedOutOfRoomEvent observer that holds this store on the room engine as
        // soon as the singleton is built.
        roomEngine.addObserver(KickedOutOfRoomEvent(this))
        // If no application context is set yet, ContextUtils is initialised from native with the
        // "liteav" name and queried again; a second null only logs and leaves callEngine null.
        var context = ContextUtils.getApplicationContext()
        if (context == null) {
            ContextUtils.initContextFromNative("liteav")
            context = ContextUtils.getApplicationContext()
        }
        if (context == null) {
            logger.log(2, "init callEngine fail, invalid context.")
        } else {
            callEngine = TUICallEngine.createInstance(context)
        }
    }

    override fun closeLocalCamera() {
        logger.log(0, "API: closeLocalCamera called with focus=$focusOwner")
        // Routes by the focus at the time of closing, which need not be the focus under which the
        // camera was opened.
        when (focusOwner) {
            DeviceFocusOwner.CALL -> callEngine?.closeCamera()
            else -> roomEngine.closeLocalCamera()
        }
        // State is written synchronously with no callback, so status is OFF and any earlier error
        // is cleared whatever the engine call does.
        cameraStatus.value = DeviceStatus.OFF
        cameraError.value = DeviceError.NO_ERROR
    }

    override fun closeLocalMicrophone() {
        logger.log(0, "API: closeLocalMicrophone called with focus=$focusOwner")
        when (focusOwner) {
            DeviceFocusOwner.CALL -> callEngine?.closeMicrophone()
            else -> roomEngine.closeLocalMicrophone()
        }
        microphoneStatus.value = DeviceStatus.OFF
        microphoneError.value = DeviceError.NO_ERROR
    }

    override fun openLocalCamera(isFront: Boolean, completionHandler: CompletionHandler?) {
        logger.log(0, "API: openLocalCamera called with isFront=$isFront, focus=$focusOwner")
        // CALL writes state up front; every other focus opens through the room engine at the
        // stored videoQuality and leaves state to RoomCameraOpenCallback.
        when (focusOwner) {
            DeviceFocusOwner.CALL -> {
                // The call-engine request is sent through callExperimentalAPI with no callback, so
                // state is written first and the handler succeeds once the call returns without
                // throwing.
                cameraStatus.value = DeviceStatus.ON
                cameraError.value = DeviceError.NO_ERROR
                cameraFront.value = isFront
                try {
                    // Builds the request, e.g. for isFront=false:
                    // {"api":"openCamera","params":{"isFront":false}}.
                    val params = JSONObject()
                    params.put("isFront", isFront)
                    val jsonObject = JSONObject()
                    jsonObject.put("api", "openCamera")
                    jsonObject.put("params", params)
                    callEngine?.callExperimentalAPI(jsonObject.toString())
                    completionHandler?.onSuccess()
                } catch (e: Exception) {
                    // A JSON or engine exception reports code -1; the camera state written above
                    // is left as it is.
                    completionHandler?.onFailure(-1, "callEngine openLocalCamera fail")
                    logger.log(2, "callEngine openLocalCamera fail, e: ${e.message}")
                    return
                }
            }
            else -> roomEngine.openLocalCamera(
                isFront,
                RequestActionOrdinalMap.toRoomVideoQuality(videoQuality.value),
                RoomCameraOpenCallback(this, isFront, completionHandler)
            )
        }
    }

    override fun openLocalMicrophone(completionHandler: CompletionHandler?) {
        logger.log(0, "API: openLocalMicrophone called with focus=$focusOwner")
        // Neither branch writes state here: CallMicrophoneCallback or RoomMicrophoneOpenCallback
        // sets status and error when the engine answers, and the room branch uses default audio
        // quality.
        when (focusOwner) {
            DeviceFocusOwner.CALL -> {
                callEngine?.openMicrophone(CallMicrophoneCallback(this, completionHandler))
            }
            else -> roomEngine.openLocalMicrophone(
                TUIRoomDefine.AudioQuality.DEFAULT,
                RoomMicrophoneOpenCallback(this, completionHandler)
            )
        }
    }

    override fun reset() {
        AiLogHelper.log(logger, "API: reset called", "message", 0, "API: reset called")
        // Setters run first so the engines get the defaults (100, 100, speakerphone, AUTO, 1080P);
        // the closes then use the current focus, which reset leaves unchanged.
        setCaptureVolume(100)
        setOutputVolume(100)
        setAudioRoute(AudioRoute.SPEAKERPHONE)
        switchMirror(MirrorType.AUTO)
        updateVideoQuality(VideoQuality.QUALITY_1080P)
        closeLocalMicrophone()
        closeLocalCamera()
        stopScreenShare()
        // audioLevel and cameraFront have no setter call here, so they are reset by writing the
        // flows directly.
        audioLevel.value = 0
        cameraFront.value = true
    }

    override fun setAudioRoute(audioRoute: AudioRoute) {
        logger.log(0, "API: setAudioRoute called with audioRoute=$audioRoute")
        // Exhaustive mapping of the two public routes to the room device manager's enum; the route
        // is applied through the room engine whatever the focus.
        val route = when (audioRoute) {
            AudioRoute.EARPIECE -> TUIRoomDeviceManager.AudioRoute.EARPIECE
            AudioRoute.SPEAKERPHONE -> TUIRoomDeviceManager.AudioRoute.SPEAKERPHONE
        }
        roomEngine.getMediaDeviceManager().setAudioRoute(route)
        this.audioRoute.value = audioRoute
    }

    override fun setCaptureVolume(volume: Int) {
        logger.log(0, "API: setCaptureVolume called with volume=$volume")
        // The volume goes to TRTC unchanged, with no range check here, and the flow stores the
        // same argument.
        roomEngine.getTRTCCloud().setAudioCaptureVolume(volume)
        captureVolume.value = volume
    }

    internal override fun setFocus(owner: DeviceFocusOwner) {
        logger.log(0, "API: setFocus called with owner=$owner")
        // Only changes routing for later calls; devices already open are neither closed nor moved
        // to the other engine.
        focusOwner = owner
    }

    override fun setOutputVolume(volume: Int) {
        logger.log(0, "API: setOutputVolume called with volume=$volume")
        roomEngine.getTRTCCloud().setAudioPlayoutVolume(volume)
        outputVolume.value = volume
    }

    override fun startCameraTest(cameraView: CameraView, completionHandler: CompletionHandler?) {
        logger.log(0, "API: startCameraTest called with cameraView=$cameraView, focus=$focusOwner")
        // The preview view is bound on the room engine in both branches, before either one opens
        // the camera.
        roomEngine.setLocalVideoView(cameraView)
        when (focusOwner) {
            // The test always asks for the front camera and, unlike openLocalCamera, writes no
            // camera state in either branch.
            DeviceFocusOwner.CALL -> {
                try {
                    val params = JSONObject()
                    params.put("isFront", true)
                    val jsonObject = JSONObject()
                    jsonObject.put("api", "openCamera")
                    jsonObject.put("params", params)
                    callEngine?.callExperimentalAPI(jsonObject.toString())
                    completionHandler?.onSuccess()
                } catch (e: Exception) {
                    completionHandler?.onFailure(-1, "callEngine startCameraTest fail")
                    logger.log(2, "callEngine startCameraTest fail, e: ${e.message}")
                    return
                }
            }
            else -> roomEngine.openLocalCamera(
                true,
                RequestActionOrdinalMap.toRoomVideoQuality(videoQuality.value),
                CameraTestCallback(this, completionHandler)
            )
        }
    }

    override fun startScreenShare() {
        AiLogHelper.log(logger, "API: startScreenShare called", "message", 0, "API: startScreenShare called")
        // Status turns ON right after the request, without waiting for sharing to begin.
        roomEngine.startScreenSharing()
        screenShareStatus.value = DeviceStatus.ON
    }

    override fun stopCameraTest() {
        logger.log(0, "API: stopCameraTest called with focus=$focusOwner")
        // Closes through the focused engine but leaves cameraStatus untouched, matching
        // startCameraTest.
        when (focusOwner) {
            DeviceFocusOwner.CALL -> callEngine?.closeCamera()
            else -> roomEngine.closeLocalCamera()
        }
    }

    override fun stopScreenShare() {
        AiLogHelper.log(logger, "API: stopScreenShare called", "message", 0, "API: stopScreenShare called")
        roomEngine.stopScreenSharing()
        screenShareStatus.value = DeviceStatus.OFF
    }

    override fun switchCamera(isFront: Boolean) {
        logger.log(0, "API: switchCamera called with isFront=$isFront")
        roomEngine.getMediaDeviceManager().switchCamera(isFront)
        cameraFront.value = isFront
    }

    override fun switchMirror(mirrorType: MirrorType) {
        logger.log(0, "API: switchMirror called with mirrorType=$mirrorType")
        // A fresh TRTCRenderParams carries only the mapped mirror mode; its other fields keep
        // their defaults when applied.
        val renderParams = TRTCCloudDef.TRTCRenderParams().apply {
            this.mirrorType = when (mirrorType) {
                MirrorType.AUTO -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO
                MirrorType.ENABLE -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE
                MirrorType.DISABLE -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE
            }
        }
        roomEngine.getTRTCCloud().setLocalRenderParams(renderParams)
        this.mirrorType.value = mirrorType
    }

    override fun updateVideoQuality(quality: VideoQuality) {
        logger.log(0, "API: updateVideoQuality called with quality=$quality")
        // The stored quality is also what later openLocalCamera and startCameraTest calls pass to
        // the room engine.
        roomEngine.updateVideoQuality(RequestActionOrdinalMap.toRoomVideoQuality(quality))
        videoQuality.value = quality
    }
}
