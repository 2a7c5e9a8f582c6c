package io.trtc.tuikit.atomicxcore.api.device

import kotlinx.coroutines.flow.StateFlow

/**
 * Each field is a read-only StateFlow, so a new collector receives the current value at once and
 * then every change. Equality of two DeviceState instances compares the flow objects, not their
 * current values. cameraLastError and localVideoQuality may hold null, but microphoneLastError
 * never does.
 */
data class DeviceState(
    /// Current microphone status. See `DeviceStatus` for possible values.
    val microphoneStatus: StateFlow<DeviceStatus>,

    /// Last microphone device error. See `DeviceError` for possible values.
    val microphoneLastError: StateFlow<DeviceError>,

    /// Microphone capture volume.
    val captureVolume: StateFlow<Int>,
    /// Current microphone input volume.
    val currentMicVolume: StateFlow<Int>,

    /// Playback (speaker) output volume.
    val outputVolume: StateFlow<Int>,

    /// Current camera status. See `DeviceStatus` for possible values.
    val cameraStatus: StateFlow<DeviceStatus>,

    /// Last camera device error. See `DeviceError` for possible values.
    val cameraLastError: StateFlow<DeviceError?>,

    /// Whether the front-facing camera is in use. `true` = front camera.
    val isFrontCamera: StateFlow<Boolean>,

    /// Local mirror mode for video preview. See `MirrorType` for possible values.
    val localMirrorType: StateFlow<MirrorType>,

    /// Local video quality. See `VideoQuality` for possible values.
    val localVideoQuality: StateFlow<VideoQuality?>,

    /// Current audio output route. See `AudioRoute` for possible values.
    val currentAudioRoute: StateFlow<AudioRoute>,

    /// Screen (screen-share) capture status. See `DeviceStatus` for possible values.
    val screenStatus: StateFlow<DeviceStatus>,

    /// Current network quality of the local user. See `NetworkInfo`.
    val networkInfo: StateFlow<NetworkInfo>
)
